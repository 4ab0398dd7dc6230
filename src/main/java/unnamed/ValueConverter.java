package unnamed;

public interface ValueConverter {
    Object convert(Object value);

    Object convertWith(MenuKey key, Object value);

}
