/*
 * Keeps a watched percent per title id in memory and writes the whole map to SPManager under one
 * key when persist is called. The first getInstance reads the stored map back. Progress saved
 * after the last persist is lost when the process ends.
 */
package evnotra.service.tracking;

import evnotra.common.SPManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Watched percent per title. persist() keeps it on the device across restarts.
 */
public final class ProgressService {

    private static final String KEY = "evnotra.core.progress";
    private static ProgressService instance;
    private final Map<String, Integer> progress = new HashMap<>();

    private ProgressService() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized ProgressService getInstance() {
        if (instance == null) {
            instance = new ProgressService();
            Map<String, Integer> stored = SPManager.getObject(KEY, HashMap.class);
            if (stored != null) {
                instance.progress.putAll(stored);
            }
        }
        return instance;
    }

    public void saveProgress(String contentId, int percent) {
        // A second save for the same id overwrites the first. Nothing reaches storage until
        // persist.
        progress.put(contentId, percent);
    }

    /** The saved percent of the title, or null when none is saved. */
    public Integer getProgress(String contentId) {
        return progress.get(contentId);
    }

    public void persist() {
        SPManager.putObject(KEY, progress);
    }
}
