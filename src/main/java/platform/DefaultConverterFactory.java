package platform;

/**
 * Placed after ConverterFactory. It declines every type (the Factory defaults return null), so
 * a body type that ConverterFactory does not know has no converter.
 */
final class DefaultConverterFactory extends Converter.Factory {
    static final DefaultConverterFactory INSTANCE = new DefaultConverterFactory();
}
