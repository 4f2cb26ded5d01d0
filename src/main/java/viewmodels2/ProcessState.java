package viewmodels2;

/**
 * The states a process can be in.
 *
 */
public enum ProcessState {
    /**
     * StatefulViewModel starts its state LiveData at this value.
     */
    READY,
    PROCESSING,
    COMPLETED,
    ERROR;
}
