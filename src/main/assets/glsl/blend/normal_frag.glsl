// Normal: the layer over the canvas.
precision mediump float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
// how much of the blended layer is kept, 0..1
uniform float mixturePercent;
void main()
{
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    vec4 layer = texture2D(inputImageTexture2, textureCoordinate2);
    gl_FragColor = mix(base, layer + base * (1.0 - layer.a), mixturePercent);
}
