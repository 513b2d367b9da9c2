package projektY.database;

/**
 * Vertrag der Sub-Detail-Listen, mit denen ein {@link YSubDetailListManager} arbeitet.
 */
public interface YSubDetailListImplementation extends YSubRowListImplementation {
}
