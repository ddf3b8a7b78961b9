// Draws an external (camera / video decoder) texture.
#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 textureCoordinate;
uniform samplerExternalOES inputImageTexture;
// mixColor is a background shown where the texture is transparent; alpha is the opacity of the
// whole result (colours are premultiplied).
uniform vec4 mixColor;
uniform float alpha;
void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    gl_FragColor = (color + mixColor * (1.0 - color.a)) * alpha;
}
