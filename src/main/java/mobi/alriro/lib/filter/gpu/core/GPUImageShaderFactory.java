/*
 * Maps a filter name to vertex or fragment shader source; as written, the VIGNETTE_SHARPNESS
 * branch and the fallback both return an empty string, so every name gives the same result.
 */
package mobi.alriro.lib.filter.gpu.core;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

public class GPUImageShaderFactory {

    public static String getVertexShader(String vertexShaderName){
        if(GPUFilterType.VIGNETTE_SHARPNESS.toString().equals(vertexShaderName)){
            return "";
        } else {
            return "";
        }
    }

    public static String getFragmentShader(String  fragmentShaderName){
        if(GPUFilterType.VIGNETTE_SHARPNESS.toString().equals(fragmentShaderName)){
            return "";
        } else {
            return "";
        }

    }

}
