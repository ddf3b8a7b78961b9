package platform;

import retrofit2.Converter;

/**
 * Placed after ConverterFactory. It declines every type (the Factory defaults return null), so
 * a body type that ConverterFactory does not know has no converter. Platform names it where
 * retrofit2's Platform names retrofit2's OptionalConverterFactory, which is package-private.
 */
final class DefaultConverterFactory extends Converter.Factory {
    static final DefaultConverterFactory INSTANCE = new DefaultConverterFactory();
}
