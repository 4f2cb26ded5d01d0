/*
 * Holds UI progress and warning state for observers: progress as one-shot Event values that wrap a
 * ProgressState or null, and warnings as a mutable list of Warning entries keyed by FeatureFlag.
 * Updates go through postValue, so they can come from any thread and reach observers on the main
 * thread, and several posts before delivery collapse into the last one. Observers attach with a
 * LifecycleOwner and are removed explicitly; removing the progress observer posts a hide event
 * first.
 */
package viewmodels2;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import app.logging.DebugLog;
import com.garreno.teltalio.utils.Event;
import kotlin.jvm.internal.Intrinsics;
public final class ProgressViewModel extends ViewModel {

    /**
     * Has no value at first; after hideProgress the Event holds null, and after showProgress it
     * holds a ProgressState.
     */
    private final MutableLiveData progressData = new MutableLiveData();
    /**
     * Starts as an empty list that setWarning changes in place and posts again, so observers
     * always see the same list instance.
     */
    private final MutableLiveData warningsData = new MutableLiveData(new ArrayList());

    /**
     * Observe when the UI status changes
     */
    public final void observeProgress(LifecycleOwner lifecycleOwner, Observer observer) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        this.progressData.observe(lifecycleOwner, observer);
    }

    public final void observeWarnings(LifecycleOwner lifecycleOwner, Observer observer) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        this.warningsData.observe(lifecycleOwner, observer);
    }

    public final void removeWarningsObserver(Observer observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        this.warningsData.removeObserver(observer);
    }

    public final void hideProgress() {
        // An Event that wraps null tells observers to hide; the LiveData value itself stays
        // non-null, which affects the return value of showProgress.
        this.progressData.postValue(new Event(null));
    }

    public final boolean showProgress(int messageStringId) {
        return showProgress(new ProgressState(messageStringId));
    }

    public final boolean showProgress(int titleStringId, int messageStringId) {
        return showProgress(new ProgressState(titleStringId, messageStringId));
    }

    public final boolean showProgress(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        return showProgress(new ProgressState(message));
    }

    /**
     * Returns whether progressData already held a value, shown or hidden. On a fresh ViewModel it
     * returns false; once any show or hide has been delivered, it returns true.
     */
    public final boolean showProgress(ProgressState progressInfo) {
        Intrinsics.checkNotNullParameter(progressInfo, "progressInfo");
        DebugLog.error("RW", "live data show");

        // getValue does not see posts still pending, so two quick calls on a fresh ViewModel can
        // both return false.
        boolean update = progressData.getValue() != null;
        this.progressData.postValue(new Event(progressInfo));
        return update;
    }

    public final boolean setWarning(Warning warning, boolean isActive) {
        Intrinsics.checkNotNullParameter(warning, "warning");

        // The value starts non-null and is only ever posted again with the same list, so this
        // branch is always taken.
        if (warningsData.getValue() != null) {
            List<Warning> warnings = (List<Warning>) warningsData.getValue();

            Intrinsics.checkNotNull(warnings);
            // contains and remove use Warning.equals, which compares codes only. Adding
            // ASSETS_PARTIAL_SYNC twice keeps one entry, and calling with isActive false removes
            // it whatever its message id.
            if (warnings.contains(warning) && !isActive)
                warnings.remove(warning);
            else if (!warnings.contains(warning) && isActive)
                warnings.add(warning);

            // Posted even when nothing changed, so observers are notified on each call.
            this.warningsData.postValue(warnings);
        }

        // Returns true whatever the outcome.
        return true;
    }

    public final boolean setWarning(FeatureFlag code, boolean isActive) {
        Intrinsics.checkNotNullParameter(code, "warning");
        // Wraps the code without a message id; since equality goes by code, this finds or removes
        // an existing entry.
        return setWarning(new Warning(code, null), isActive);
    }

    public final boolean hasWarning(FeatureFlag code) {
        Intrinsics.checkNotNullParameter(code, "code");

        List<Warning> warnings = (List<Warning>) warningsData.getValue();
        if (warnings != null) {
            for(Warning warning : warnings) {
                // Codes are enum constants, so comparing by identity is exact.
                if (warning.getCode() == code) return true;
            }
        }

        return false;
    }

    public final void removeProgressObserver(Observer observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        // The hide event is delivered later, after the observer is removed, so only the remaining
        // observers receive it.
        hideProgress();
        this.progressData.removeObserver(observer);
    }

    public final void removeWarningObserver(Observer observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        warningsData.removeObserver(observer);
    }

    /**
     * Describes what a progress display shows: literal title and message texts and/or string
     * resource ids, any of which may be null.
     */
    public static final class ProgressState {
        private final String title;
        private final String message;
        private final Integer titleStringId;
        private final Integer messageStringId;
        private int progress;
        private int max;

        public ProgressState(String messageText) {
            // Message text only; the other three fields are null.
            this(null, messageText, null, null);
        }

        public ProgressState(int messageStringId) {
            this(null, null, null, messageStringId);
        }

        public ProgressState(int titleStringId, int messageStringId) {
            this(null, null, titleStringId, messageStringId);
        }

        public ProgressState(String title, String message, Integer titleStringId, Integer messageStringId) {
            this.title = title;
            this.message = message;
            this.titleStringId = titleStringId;
            this.messageStringId = messageStringId;
        }

        public final String getMessage() {
            return this.message;
        }

        public final Integer getMessageStringId() {
            return this.messageStringId;
        }

        public final String getTitle() {
            return this.title;
        }

        public final Integer getTitleStringId() {
            return this.titleStringId;
        }

        /**
         * No state carries a count yet, so progress and max stay 0.
         */
        public final int getProgress() {
            return this.progress;
        }

        public final int getMax() {
            return this.max;
        }

        /**
         * Equality covers title, message and both ids, but not progress or max.
         */
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof ProgressState)) {
                return false;
            } else {
                ProgressState that = (ProgressState)other;
                if (!Intrinsics.areEqual(this.title, that.title)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.message, that.message)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.titleStringId, that.titleStringId)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.messageStringId, that.messageStringId);
                }
            }
        }

        /**
         * Combines the four fields used by equals with a multiplier of 31, counting null as 0.
         * Only messageStringId 5 set gives 5; only titleStringId 5 set gives 5 * 31 = 155.
         */
        public int hashCode() {
            String text = this.title;
            int result = (text == null ? 0 : text.hashCode()) * 31;
            text = this.message;
            result = (result + (text == null ? 0 : text.hashCode())) * 31;
            Integer number = this.titleStringId;
            result = (result + (number == null ? 0 : number.hashCode())) * 31;
            number = this.messageStringId;
            return result + (number == null ? 0 : number.hashCode());
        }

        public String toString() {
            // The text uses the label BlockingProgress, not the class name.
            return "BlockingProgress(title=" + this.title + ", message=" + this.message + ", titleStringId=" + this.titleStringId + ", messageStringId=" + this.messageStringId + ')';
        }
    }

    /**
     * A warning keyed by a FeatureFlag, with an optional message id that plays no part in equality
     * or hashing.
     */
    public static final class Warning {

        private final FeatureFlag code;
        private final Integer messageStringId;

        public Warning(FeatureFlag code, Integer messageStringId) {
            Intrinsics.checkNotNullParameter(code, "code");

            this.code = code;
            this.messageStringId = messageStringId;
        }

        public final FeatureFlag getCode() {
            return this.code;
        }

        // A warning also counts as equal to its bare code
        @Override
        public boolean equals(Object o) {
            if (o instanceof FeatureFlag && this.code == (FeatureFlag)o) {
                return true;
            } else if (o instanceof Warning && this.code == ((Warning) o).code) {
                return true;
            }

            // Anything else falls back to identity.
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            // Hashes on code alone, which matches equals; the constructor rejects a null code, so
            // the 0 branch is not reached.
            return this.code != null ? this.code.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Warning(code=" + this.code + ", messageStringId=" + this.messageStringId + ")";
        }
    }

    /**
     * Codes that warnings are keyed by; the enum has one constant.
     */
    public enum FeatureFlag {
        ASSETS_PARTIAL_SYNC
    }
}
