/*
 * Builds an Android MediaMuxer that writes to the given file descriptor in the given container
 * format.
 */
package recorder;

import android.media.MediaMuxer;

import java.io.FileDescriptor;
import java.io.IOException;

public abstract class MediaMuxerFactory {
    public static MediaMuxer createMuxer(FileDescriptor fd, int format) throws IOException{
        return new MediaMuxer(fd, format);
    }
}
