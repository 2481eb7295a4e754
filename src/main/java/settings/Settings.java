package settings;

/**
 * The settings a toggle's tracker is made from.
 */
public class Settings {
}
