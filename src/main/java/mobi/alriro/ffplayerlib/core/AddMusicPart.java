/*
 * A deprecated music track that covers a span of video time by repeating one AudioPart; adjustTime
 * fills audioPartList with enough clones of that part to reach the span's length. The part reports
 * itself as active for times from its start up to, but not including, its end. Through
 * AddMusicPartMemento it saves and restores its resource, its times, its creation mark and the
 * audio part's own state, and it rebuilds the clone list after a restore.
 */
package mobi.alriro.ffplayerlib.core;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.AddMusicPartMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.resource.MusicRes;

@Deprecated
public class AddMusicPart implements PartInterface, ObjectOriginator {
    /**
     * 音乐片段
     */
    private AudioPart audioPart;

    /**
     * 视频开始时间
     */
    private long startVideoTime;
    /**
     * 视频结束时间
     */
    private long endVideoTime;
    /**
     * 持续时间
     */
    private long lengthInTime;

    /**
     * Set only by the three-argument constructor; getLengthInSamples returns it cast to int.
     */
    private long lengthInFrame;
    /**
     * AudioPart 根据lengthInTime而产生的剪辑List
     */
    private List<AudioPart> audioPartList;

    /**
     * 音乐资源
     */
    private MusicRes musicRes;

    /**
     * 创建时的时间戳
     */
    private long originatorMark;

    public AddMusicPart(AudioPart audioPart) {
        this.audioPart = audioPart;
        audioPartList = new ArrayList<>();
    }

    /**
     * 作用:根据视频的开始与结束时间，使用AudioPart裁剪出适合范围内的音乐片段们！
     *
     * @param startVideoTime 视频开始时间ms
     * @param endVideoTime   视频结束时间ms
     */
    public void adjustTime(long startVideoTime, long endVideoTime) {
        this.startVideoTime = startVideoTime;
        this.endVideoTime = endVideoTime;

        // A zero or negative span leaves audioPartList empty, because the loop below does not run.
        this.lengthInTime = endVideoTime - startVideoTime;

        audioPartList.clear();
        AudioPart tmp;
        // Adds clones until their summed length reaches lengthInTime. With a 10000 span and a 4000
        // clip it adds three clones (totals 4000, 8000 and 12000), so the last clone runs past the
        // end.
        for (long l = 0; l < lengthInTime; ) {
            tmp = audioPart.clone();

            audioPartList.add(tmp);

            l += tmp.getLengthInTime();
            // A clone of zero or negative length would never advance l, so the loop stops right
            // after adding it.
            if (tmp.getLengthInTime() <= 0) {
                break;
            }
        }
    }

    public AddMusicPart(AudioPart audioPart, long startVideoTime, long endVideoTime) {
        this.audioPart = audioPart;
        audioPartList = new ArrayList<>();
        adjustTime(startVideoTime, endVideoTime);
        // The span is divided by the audio source's wait time and rounded; for example, a 10000
        // span with a wait time of 40 gives 250.
        lengthInFrame = Math.round((endVideoTime - startVideoTime) / audioPart.getAudioSource().getWaitTime());
        // The creation mark is the wall-clock time in milliseconds, and it is carried through
        // mementos.
        originatorMark = System.currentTimeMillis();
    }

    /**
     * 判断时间点是否在播放的起止时间内.
     */
    @Override
    public boolean contains(long time) {
        // The start time counts as inside and the end time does not.
        return startVideoTime <= time && time < endVideoTime;
    }

    public AudioPart getAudioPart() {
        return audioPart;
    }

    public List<AudioPart> getAudioPartList() {
        return audioPartList;
    }

    @Override
    public long getEndTime() {
        return endVideoTime;
    }

    public int getLengthInSamples() {
        return (int) lengthInFrame;
    }

    public long getLengthInTime() {
        return lengthInTime;
    }

    public MusicRes getMusicRes() {
        return musicRes;
    }

    @Override
    public long getOriginatorMark() {
        return originatorMark;
    }

    @Override
    public long getStartTime() {
        return startVideoTime;
    }

    @Override
    public void setEndTime(long model) {

    }

    @Override
    public void setStartTime(long frames) {

    }

    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        if (objectMemento instanceof AddMusicPartMemento) {
            AddMusicPartMemento addMusicPartMemento = (AddMusicPartMemento) objectMemento;
            musicRes = addMusicPartMemento.getMusicRes();
            startVideoTime = addMusicPartMemento.getStartVideoTime();
            endVideoTime = addMusicPartMemento.getEndVideoTime();
            lengthInTime = addMusicPartMemento.getLengthInTime();
            originatorMark = addMusicPartMemento.getOriginatorMark();
            // The audio part is restored before adjustTime runs, so the rebuilt clones carry its
            // restored state; adjustTime also recomputes lengthInTime from the restored times.
            if (audioPart != null) {
                audioPart.restoreFromMemento(addMusicPartMemento.getAudioPartMemento());
            }
            adjustTime(startVideoTime, endVideoTime);
        }
    }

    public void setMusicRes(MusicRes musicRes) {
        this.musicRes = musicRes;
    }

    /**
     * Called when a part is moved,重写
     */
    @Override
    public void move(long millsecGap) {
    }

    @Override
    public AddMusicPartMemento createMemento() {
        AddMusicPartMemento addMusicPartMemento = new AddMusicPartMemento();
        addMusicPartMemento.setMusicRes(musicRes);
        addMusicPartMemento.setStartVideoTime(startVideoTime);
        addMusicPartMemento.setEndVideoTime(endVideoTime);
        addMusicPartMemento.setLengthInTime(lengthInTime);
        // audioPart must be non-null here, unlike in restoreFromMemento, which checks for null.
        addMusicPartMemento.setAudioPartMemento(audioPart.createMemento());
        addMusicPartMemento.setOriginatorMark(originatorMark);
        return addMusicPartMemento;
    }

    @Override
    public AddMusicPart clone() {
        // The copy holds the same AudioPart reference and builds its own clone list; its
        // originatorMark and lengthInFrame keep their default of zero.
        AddMusicPart addMusicPart = new AddMusicPart(audioPart);
        addMusicPart.setMusicRes(musicRes);
        addMusicPart.adjustTime(startVideoTime, endVideoTime);
        return addMusicPart;
    }

    @Override
    public PartInterface splitByTime(long millseconds) {

        return null;

    }
}
