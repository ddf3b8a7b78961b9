/*
 * Exercises the native video and audio grabbers against a short clip built once per class by the
 * ffmpeg command line in a temporary directory. Video tests open the clip, start the grabber, read
 * size, rate and length, then seek by time or frame number and read RGBA or YUV pixels, comparing
 * them with the two source colours within a tolerance. Audio tests read PCM from the grabber's
 * fifo, count zero crossings of the tone, and mix a source into a named track. The tests need an
 * ffmpeg binary on the path.
 */
package mobi.alriro.ffplayerlib.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The grabbers over libffplayer: a 2 s MP4 (1 s of one colour, 1 s of another,
 * a 440 Hz tone at 22050 Hz) made with the ffmpeg command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FFmpegNativeTest {
    /**
     * RGB of the first second's colour, matching the lavfi colour 0x2060C0 used to build the clip;
     * SECOND matches the other colour input.
     */
    private static final int[] FIRST = {0x20, 0x60, 0xC0};
    private static final int[] SECOND = {0xC0, 0x40, 0x20};
    /**
     * Shared by all tests and set once in makeVideo before any test runs.
     */
    private static File dir;
    private static String video;

    @BeforeClass
    public static void makeVideo() throws Exception {
        dir = Files.createTempDirectory("ffplayer").toFile();
        video = new File(dir, "in.mp4").getPath();
        // Two 1 s colour sources at 25 fps are concatenated into one 50-frame video stream, and
        // the 2 s sine is mapped as the audio track, encoded as MPEG-4 video and AAC.
        Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y",
                "-f", "lavfi", "-i", "color=c=0x2060C0:s=160x120:r=25:d=1",
                "-f", "lavfi", "-i", "color=c=0xC04020:s=160x120:r=25:d=1",
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=22050:duration=2",
                "-filter_complex", "[0:v][1:v]concat=n=2:v=1:a=0[v]", "-map", "[v]", "-map", "2:a",
                "-c:v", "mpeg4", "-q:v", "2", "-c:a", "aac", video).inheritIO().start();
        // A nonzero exit fails the class setup at once rather than letting every test fail later
        // on a missing file.
        assertEquals(0, p.waitFor());
    }

    /**
     * Compares the first three bytes of a pixel in a packed RGBA buffer of 4 bytes per pixel with
     * the expected RGB, allowing 12 levels of error for lossy encoding; alpha is not checked.
     */
    private static void assertColour(int[] rgb, byte[] rgba, int pixel) {
        for (int c = 0; c < 3; c++) {
            // The mask turns the signed byte into 0..255 before comparing.
            assertEquals("channel " + c, rgb[c], rgba[pixel * 4 + c] & 0xFF, 12);
        }
    }

    @Test
    public void videoGrabberGivesSizeRateLengthAndPixels() {
        VideoGrabber grabber = new VideoGrabber(video);
        grabber.start();
        assertEquals(160, grabber.getImageWidth());
        assertEquals(120, grabber.getImageHeight());
        assertEquals(25.0, grabber.getFrameRate(), 0.01);
        // 25 fps over 2 s gives 50 frames; lengths in time are in microseconds, so 2 s is
        // 2,000,000 with a 50 ms margin.
        assertEquals(50, grabber.getLengthInFrames());
        assertEquals(2_000_000, grabber.getLengthInTime(), 50_000);
        assertEquals(0, grabber.getVideoRotate());
        byte[] rgba = new byte[160 * 120 * 4];
        grabber.readFrameToArray(rgba);
        // getPlayPTS is in milliseconds: the first frame reads as 0, and after release it reads
        // -1.
        assertEquals(0, grabber.getPlayPTS());
        assertColour(FIRST, rgba, 0);
        // Pixel 0 and pixel 160*120-1 = 19199 are the top-left and bottom-right corners of the
        // frame.
        assertColour(FIRST, rgba, 160 * 120 - 1);
        grabber.release();
        assertEquals(-1, grabber.getPlayPTS());
    }

    @Test
    public void seekLandsOnTheFrameOfThatTime() {
        VideoGrabber grabber = new VideoGrabber(video);
        grabber.start();
        // 1520 ms is frame 38 at 40 ms per frame, inside the second colour; the reported PTS must
        // equal the requested time exactly.
        grabber.setTimestamp(1520);
        byte[] rgba = new byte[160 * 120 * 4];
        grabber.readFrameToArray(rgba);
        assertEquals(1520, grabber.getPlayPTS());
        // Pixel 80*60 = 4800 is row 30, column 0 of the 160-wide frame.
        assertColour(SECOND, rgba, 80 * 60);
        // back again, as YUV planes of the line size the texture is made with
        grabber.setFrameNumber(10);
        // The Y plane is the decoder's line size, which may exceed the 160 px width, times the
        // height; U and V are a quarter of that each, as in 4:2:0.
        int ySize = grabber.getLineSizeWidth() * grabber.getImageHeight();
        byte[][] yuv = {new byte[ySize], new byte[ySize / 4], new byte[ySize / 4]};
        grabber.readFrameYUV(yuv);
        // Frame 10 at 25 fps is at 10 * 40 = 400 ms, back in the first colour.
        assertEquals(400, grabber.getPlayPTS());
        // Expected studio-range luma: 16 + 0.257*32 + 0.504*96 + 0.098*192 = 16 + 8.22 + 48.38 +
        // 18.82 = 91.4, rounded to 91.
        int y = (int) Math.round(16 + 0.257 * FIRST[0] + 0.504 * FIRST[1] + 0.098 * FIRST[2]);
        assertEquals(y, yuv[0][0] & 0xFF, 4);
        // ySize minus one line size plus 159 is the last visible pixel of the bottom row, skipping
        // any bytes past the 160 px width.
        assertEquals(y, yuv[0][ySize - grabber.getLineSizeWidth() + 159] & 0xFF, 4);
        grabber.release();
    }

    @Test
    public void rotationIsTheClockwiseTurnTheFileAsksFor() throws Exception {
        // ffmpeg 5.1 stores this tag on a stream copy as a quarter turn that its own player makes
        // counterclockwise (the left edge ends at the bottom): 270 degrees clockwise
        String rotated = new File(dir, "rotated.mp4").getPath();
        Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-i", video, "-c", "copy",
                "-metadata:s:v:0", "rotate=90", rotated).inheritIO().start();
        assertEquals(0, p.waitFor());
        VideoGrabber grabber = new VideoGrabber(rotated);
        // Rotation and width are read straight after construction, with no start call.
        assertEquals(270, grabber.getVideoRotate());
        // the frames stay as stored; the player turns them
        assertEquals(160, grabber.getImageWidth());
        grabber.release();
    }

    @Test
    public void missingFileGivesNothing() {
        // A path that does not exist: start and reads must not throw, width reads 0 and the buffer
        // stays all zero.
        VideoGrabber grabber = new VideoGrabber(new File(dir, "none.mp4").getPath());
        grabber.start();
        assertEquals(0, grabber.getImageWidth());
        byte[] rgba = new byte[16];
        grabber.readFrameToArray(rgba);
        assertArrayEquals(new byte[16], rgba);
        grabber.release();
    }

    @Test
    public void audioGrabberGivesSamplesOfTheSourceRate() {
        AudioGrabber grabber = new AudioGrabber(video);
        grabber.start();
        // The grabber keeps the source's 22050 Hz mono, so 2 s is 44100 samples, checked with a
        // margin of 1200.
        assertEquals(22050, grabber.getSampleRate());
        assertEquals(1, grabber.getAudioChannels());
        assertEquals(2_000_000, grabber.getLengthInTime(), 50_000);
        assertEquals(44100, grabber.getLengthInSamples(), 1200);
        grabber.setTimestamp(500);
        // 1024 mono 16-bit samples come back as 2048 bytes.
        byte[] samples = grabber.readSampleFromFifo(1024);
        assertEquals(2048, samples.length);
        assertEquals(1024, grabber.getReadFifoSampleSize());
        // Play time is in ms: the 500 ms seek plus 1024 / 22050 s, about 46.44 ms, of samples read
        // gives about 546.44.
        assertEquals(500 + 1024 * 1000.0 / 22050, grabber.getNowAudioPlayTime(), 0.01);
        // a 440 Hz sine at full scale crosses zero about 2 x 440 x 1024 / 22050 = 41 times
        int crossings = 0;
        int peak = 0;
        for (int i = 1; i < 1024; i++) {
            // Each sample is little-endian: the low byte is masked to 0..255 and the high byte is
            // shifted in with its sign.
            short a = (short) ((samples[2 * i - 2] & 0xFF) | samples[2 * i - 1] << 8);
            short b = (short) ((samples[2 * i] & 0xFF) | samples[2 * i + 1] << 8);
            if ((a < 0) != (b < 0)) crossings++;
            peak = Math.max(peak, Math.abs(b));
        }
        assertEquals(41, crossings, 2);
        // A peak above 2000 shows the block is the tone and not near silence.
        assertTrue(peak > 2000);
        grabber.setVolume(0);
        // Filters are rebuilt after the volume change and before the read, and the next block must
        // be all zeros.
        grabber.configureFilters();
        byte[] silent = grabber.readSample();
        assertArrayEquals(new byte[silent.length], silent);
        grabber.release();
        // After release, readSample gives null rather than data.
        assertNull(grabber.readSample());
    }

    @Test
    public void trackMixesItsSourcesAtItsOwnRate() {
        AudioGrabber source = new AudioGrabber(video);
        source.start();
        // A grabber opened on the name track rather than a file acts as a mixing track with its
        // own 44100 Hz stereo format, apart from the 22050 Hz mono source.
        AudioGrabber track = new AudioGrabber("track");
        track.start();
        assertEquals(44100, track.getSampleRate());
        assertEquals(2, track.getAudioChannels());
        byte[] quiet = track.readSampleFromFifo(1024);
        // With no sources, 1024 stereo 16-bit samples come back as 4096 zero bytes and the flag
        // reports empty data.
        assertArrayEquals(new byte[4096], quiet);
        assertEquals(AudioGrabber.READ_SAMPLE_FIFO_RET_EMPTY_DATA, track.getReadSampleFifoFlag());
        track.addMixAudioSource(source);
        track.configureFilters();
        // After the source is added, the filters are rebuilt and the read clock is reset, and only
        // then is the next read expected to report real data.
        track.resetSysReadSamplesTime();
        byte[] mixed = track.readSampleFromFifo(1024);
        assertEquals(4096, mixed.length);
        assertEquals(AudioGrabber.READ_SAMPLE_FIFO_RET_READ, track.getReadSampleFifoFlag());
        assertTrue(track.getNowAudioPlayTime() > 46);
        boolean sound = false;
        for (byte b : mixed) sound |= b != 0;
        assertTrue(sound);
        track.release();
        source.release();
    }
}
