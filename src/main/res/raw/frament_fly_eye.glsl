// Fly eye: the picture splits into `size` lenses zoomed by `zoom`; colorSeparation splits the channels.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform float size;
uniform float zoom;
uniform float colorSeparation;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    float inv = 1.0 - progress;
    vec2 disp = size * vec2(cos(zoom * uv.x), sin(zoom * uv.y));
    vec4 texTo = getToColor(uv + inv * disp);
    vec4 texFrom = vec4(getFromColor(uv + progress * disp * (1.0 - colorSeparation)).r,
            getFromColor(uv + progress * disp).g,
            getFromColor(uv + progress * disp * (1.0 + colorSeparation)).b, 1.0);
    gl_FragColor = texTo * progress + texFrom * inv;
}
