/*
 * Base for specs with two-step readiness: a subclass calls markReady once it has read its values,
 * and isReady also requires the subclass's checkValid to pass.
 */
package ge;

public abstract class ValidatedElement {
    private boolean ready = false;

    public ValidatedElement() {
        this.reset();
    }

    public boolean isReady() {
        return this.ready && this.checkValid();
    }

    protected void reset() {
        this.ready = false;
    }

    protected void markReady() {
        this.ready = true;
    }

    protected abstract boolean checkValid();

    @Override
    public String toString() {
        return org.apache.commons.lang3.builder.ToStringBuilder.reflectionToString(this);
    }
}
