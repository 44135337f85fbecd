package unnamed;

/**
 * Opens scene scripts from the /scene.idx + /scene.pkg archive (built once by GameCanvas).
 */
public final class ResourceFactory {
    public static ResourcePack resourcePack;

    public ResourceFactory() {
        // The field is static, so each new ResourceFactory replaces the pack every caller shares.
        resourcePack = new ResourcePack("/scene.idx", "/scene.pkg");
    }

    /**
     * A new Scene each time, since every holder (cell, monster slot, cutscene) keeps its own
     * position in the script.
     */
    public static Scene open(String path) {
        return new Scene(path);
    }
}
