package mobi.alriro.ffplayerlib.core;

/**
 * Audio a recorder reads: whole decoded frames, or chunks through the grabber's FIFO with the
 * FIFO's status flag and the count last read.
 */
public interface AudioReadSampleInterface {

    byte[] readSample();

    int getSampleRate();

    int getReadSampleFifoFlag();

    byte[] readSampleFromFifo(int sampleSize);

    int getReadFifoSampleSize();
}
