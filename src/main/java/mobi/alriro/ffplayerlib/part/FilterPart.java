/*
 * Represents a timeline span from startTime to endTime, both inclusive, that applies one GPU
 * filter type. Setters and move keep lengthInTime equal to endTime minus startTime. splitByTime
 * cuts the span in two at a given time. The memento methods save and restore the times, the stored
 * length, the filter type and a second "original" type that also drives hashCode.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.ffplayerlib.mementos.FilterPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * FilterPart.
 */

public class FilterPart implements PartInterface,ObjectOriginator {
	/**
	 * This is the type that gets rendered. oriFilterType is kept separately, and only that field
	 * feeds hashCode.
	 */
	protected GPUFilterType filterType;

	protected long startTime;
	protected long endTime;
	protected double lengthInTime;
	public FilterPart(){
		filterType= GPUFilterType.NOFILTER;
		oriFilterType=filterType;
	}

	/**
	 * Both ends are inclusive, so a part from 0 to 1000 contains both 0 and 1000.
	 */
	public boolean contains(long time) {
		return startTime <= time && time <= endTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public GPUFilterType getFilterType() {
		return filterType;
	}

	public double getLengthInTime() {
		return lengthInTime;
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * The hash depends only on oriFilterType, so parts with the same original type hash alike
	 * whatever their times.
	 */
	public int hashCode() {
		return oriFilterType.hashCode();
	}

	/**
	 * Shifting through the setters keeps lengthInTime consistent. Since both ends move by the same
	 * amount, the length stays unchanged.
	 */
	public void move(long mTime) {
		setStartTime(startTime + mTime);
		setEndTime(endTime + mTime);
	}

	public void restoreFromMemento(ObjectMemento memento) {
		if (memento instanceof FilterPartMemento) {
			FilterPartMemento fsm = (FilterPartMemento) memento;
			startTime = fsm.getStartTime();
			endTime = fsm.getEndTime();
			
			// The stored length is taken as saved and is not recomputed from the restored start
			// and end.
			lengthInTime = fsm.getLengthInTime();
			filterType=fsm.getFilterType();

			this.oriFilterType=((FilterPartMemento) memento).getOriFilterType();
		}
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
		lengthInTime = endTime - startTime;
	}

	public void setPlayTime(long nowPlayTime){

	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
		lengthInTime = endTime - startTime;
	}

	/**
	 * The clone is taken before this part shrinks, so the new part keeps the old endTime. For
	 * example, splitting 0..1000 at 400 leaves this part as 0..400 and returns 401..1000. A time
	 * on or outside either bound returns null and changes nothing.
	 */
	public PartInterface splitByTime(long time) {
		FilterPart next = null;
		if (startTime < time && time < endTime) {
			next = clone();
			next.setStartTime(time + 1);
			setEndTime(time);
		}
		return next;
	}

	@Override
	public FilterPartMemento createMemento() {
		FilterPartMemento memento = new FilterPartMemento();
		memento.setStartTime(startTime);
		memento.setEndTime(endTime);
		memento.setLengthInTime(lengthInTime);
		memento.setFilterType(filterType);
		memento.setOriFilterType(oriFilterType);
		return memento;
	}

	/**
	 * The copy's oriFilterType is set from the current filterType rather than from this part's
	 * oriFilterType.
	 */
	public FilterPart clone() {
		FilterPart filterPart=new FilterPart();
		filterPart.filterType=filterType;
		filterPart.oriFilterType=filterType;
		filterPart.startTime=startTime;
		filterPart.endTime=endTime;
		filterPart.lengthInTime=lengthInTime;

		return filterPart;

	}
	/**
	 * lengthInTime is derived directly, so 200..700 gives 500.
	 */
	public  FilterPart(GPUFilterType type, long startTime, long endTime){
		filterType=GPUFilterType.NOFILTER;

		this.filterType=type;
		this.oriFilterType=type;
		this.startTime=startTime;
		this.endTime=endTime;
		lengthInTime=endTime-startTime;
	}

	private GPUFilterType oriFilterType;
	/**
	 * Every FilterPart reports the same mark, 0.
	 */
	@Override
	public long getOriginatorMark() {
		return 0;
	}
}
