// Angular wipe: a sweep around the centre starting at startingAngle (degrees).
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
uniform float startingAngle;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    float angle = atan(uv.y - 0.5, uv.x - 0.5) - radians(startingAngle);
    float normalized = fract(angle / 6.2831853);
    gl_FragColor = mix(getFromColor(uv), getToColor(uv), step(normalized, progress));
}
