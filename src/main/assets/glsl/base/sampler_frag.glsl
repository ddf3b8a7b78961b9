// Draws a 2D texture.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// mixColor is a background shown where the texture is transparent; alpha is the opacity of the
// whole result (colours are premultiplied).
uniform vec4 mixColor;
uniform float alpha;
void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    gl_FragColor = (color + mixColor * (1.0 - color.a)) * alpha;
}
