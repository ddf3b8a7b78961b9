/*
 * Holds an H.264 (AVC) MediaCodec encoder only to ask whether a frame size is supported, then
 * frees it. If creating the codec fails, the field stays null and supportsSize answers false.
 */
package media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

public class VideoEncoder
{
    private MediaCodec encoder;

    public VideoEncoder()
    {
        try
        {
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean supportsSize(int width, int height)
    {
        boolean r = false;
        try
        {
            if(encoder != null)
            {
                MediaCodecInfo.VideoCapabilities cap = encoder
                        .getCodecInfo().getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities();
                r = cap.isSizeSupported(width, height);
                cap.getBitrateRange();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return r;
    }

    public void release()
    {
        if(encoder != null)
        {
            try
            {
                encoder.release();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Cleared even if release threw, so later supportsSize calls return false without touching
        // the codec and a second release does nothing.
        encoder = null;
    }
}
