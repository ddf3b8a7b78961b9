package property.delegate;

/**
 * Something that stands for a property's value.
 */
public interface Property {
}
