// Simple zoom: the first image zooms in (zoom_quickness sets how fast) while fading to the second.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform float zoom_quickness;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    float nQuick = clamp(zoom_quickness, 0.2, 1.0);
    vec2 zoomed = (uv - 0.5) * (1.0 - smoothstep(0.0, nQuick, progress)) + 0.5;
    gl_FragColor = mix(getFromColor(zoomed), getToColor(uv), smoothstep(nQuick - 0.2, 1.0, progress));
}
