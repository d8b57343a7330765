package unnamed;

/**
 * Marks the classes that draw. SpriteRenderer implements it; nothing calls a member of it.
 */
public interface Drawable
{
}
