// Draws a YUV 4:2:0 frame from its three planes (tex_y, tex_u, tex_v) with the
// um3_ColorConversion matrix (video range: Y from 16/255, U and V around 0.5).
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D tex_y;
uniform sampler2D tex_u;
uniform sampler2D tex_v;
uniform mat3 um3_ColorConversion;
// mixColor is a background shown where the texture is transparent; alpha is the opacity of the
// whole result (colours are premultiplied).
uniform vec4 mixColor;
uniform float alpha;
void main()
{
    vec3 yuv = vec3(texture2D(tex_y, textureCoordinate).r - 16.0 / 255.0,
            texture2D(tex_u, textureCoordinate).r - 0.5,
            texture2D(tex_v, textureCoordinate).r - 0.5);
    vec4 color = vec4(clamp(um3_ColorConversion * yuv, 0.0, 1.0), 1.0);
    gl_FragColor = (color + mixColor * (1.0 - color.a)) * alpha;
}
