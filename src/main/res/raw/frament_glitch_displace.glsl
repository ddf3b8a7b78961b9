// Glitch displace: horizontal blocks jump sideways at random while the images change over.
// Transition from the first input (inputImageTexture) to the second (inputImageTexture2);
// mixturePercent is the progress, 0 at the start and 1 at the end.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;
vec4 getFromColor(vec2 uv) { return texture2D(inputImageTexture, uv); }
vec4 getToColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
float rand(vec2 co) { return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453); }
void main()
{
    float progress = mixturePercent;
    vec2 uv = textureCoordinate;
    float block = floor(uv.y * 16.0);
    float strength = sin(progress * 3.14159);
    vec2 off = vec2((rand(vec2(block, floor(progress * 20.0))) - 0.5) * 0.2 * strength, 0.0);
    gl_FragColor = mix(getFromColor(uv + off), getToColor(uv - off), step(0.5, progress));
}
