/*
 * Cycles through a list of filter items, applying each for its own duration and repeating the list
 * while play time advances. Split, clone and memento carry the list, the starting filter type and
 * the times.
 */
package mobi.alriro.ffplayerlib.core;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.FilterItem;
import mobi.alriro.ffplayerlib.mementos.MultipleFilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

public class MultipleFilterPart extends FilterPart {
    private GPUFilterType flickerType;
    private List<FilterItem> filterItemList;
    /**
     * Play time at which the current pass through the list began; -1 before the first setPlayTime.
     */
    private long runTime = -1;

    /**
     * Leaves filterItemList null until clone or restoreFromMemento sets it.
     */
    public MultipleFilterPart() {
    }

    public MultipleFilterPart(GPUFilterType type, long btime, long etime) {
        super(type, btime, etime);
        this.flickerType = type;
        filterItemList = new ArrayList<>();
    }

    public void addFilterItem(GPUFilterType type, long time) {
        FilterItem item = new FilterItem(type, time);
        filterItemList.add(item);
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (memento instanceof MultipleFilterPartMemento) {
            MultipleFilterPartMemento flickerMemento = (MultipleFilterPartMemento) memento;
            startTime = flickerMemento.getStartTime();
            endTime = flickerMemento.getEndTime();
            filterType = flickerMemento.getFilterType();
            lengthInTime = flickerMemento.getLengthInTime();
            flickerType = flickerMemento.getFlickerType();
            filterItemList = flickerMemento.getFilterItemList();
        }
    }

    @Override
    public void setPlayTime(long time) {
        // With items A 100 and B 200 and runTime 1000, time 1150 gives elapsed 150, past 100 but
        // under 300, so B is chosen.
        long elapsed = time - runTime;
        // Going back in time restarts the pass; elapsed stays negative for this call.
        if (elapsed < 0) {
            runTime = time;
        }
        long t = 0;
        for (FilterItem item : filterItemList) {
            t += item.time;
            if (elapsed < t) {
                filterType = item.filterType;
                return;
            }
        }
        // Past the total, e.g. elapsed 300, the filter stays for this call and the next call
        // starts again at A.
        runTime = time;
    }

    @Override
    public PartInterface splitByTime(long seekTime) {
        // Only a time strictly inside splits; the new part starts at seekTime + 1, so the halves
        // do not overlap.
        if (startTime < seekTime && seekTime < endTime) {
            FilterPart after = this.clone();
            after.setStartTime(seekTime + 1);
            this.setEndTime(seekTime);
            return after;
        }
        return null;
    }

    @Override
    public MultipleFilterPartMemento createMemento() {
        MultipleFilterPartMemento memento = new MultipleFilterPartMemento();
        memento.setStartTime(startTime);
        memento.setEndTime(endTime);
        memento.setLengthInTime(lengthInTime);
        memento.setFilterType(filterType);
        memento.setFlickerType(flickerType);
        memento.setFilterItemList(filterItemList);
        return memento;
    }

    @Override
    public MultipleFilterPart clone() {
        MultipleFilterPart part = new MultipleFilterPart();
        part.startTime = startTime;
        part.endTime = endTime;
        part.filterType = filterType;
        part.lengthInTime = lengthInTime;
        part.flickerType = flickerType;
        // Copies the list so items later added to one part do not appear in the other.
        part.filterItemList = new ArrayList<>(filterItemList);
        return part;
    }
}
