// Mask: the canvas is kept where the layer is opaque, or where it is transparent when isReverse
// is 1; mixturePercent sets how strongly the mask applies.
precision mediump float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
// how much of the blended layer is kept, 0..1
uniform float mixturePercent;
uniform int isReverse;
void main()
{
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    float m = texture2D(inputImageTexture2, textureCoordinate2).a;
    if (isReverse == 1) {
        m = 1.0 - m;
    }
    gl_FragColor = base * mix(1.0, m, mixturePercent);
}
