/*
 * Derives a vendor MIME type from a DefaultContentMimeTypeVnd annotation, falling back, for a
 * Class, to its package name plus .provider and its lowercased simple name. The constructor always
 * marks ready; isReady then needs both parts non-empty.
 */
package ge;

import java.lang.reflect.AnnotatedElement;

import org.apache.commons.lang3.StringUtils;

public class MimeTypeSpec extends ValidatedElement {
    private String providerName;
    private String mimeSubtype;

    public MimeTypeSpec(AnnotatedElement annotatedElement) {
        String pn = null;
        String mst = null;

        com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentMimeTypeVnd dbInfo = annotatedElement.getAnnotation(com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentMimeTypeVnd.class);
        if (dbInfo != null) {
            pn = dbInfo.name();
            mst = dbInfo.type();
        }

        // Empty annotation attributes are treated like a missing annotation and also fall back.
        if (annotatedElement instanceof Class) {
            Class<?> clazz = (Class<?>) annotatedElement;
            if (StringUtils.isEmpty(pn))
                pn = clazz.getPackage().getName() + ".provider";
            if (StringUtils.isEmpty(mst))
                mst = clazz.getSimpleName().toLowerCase();
        }

        this.setValues(pn, mst);
    }

    private void setValues(String providerName, String mimeSubtype) {
        this.providerName = providerName;
        this.mimeSubtype = mimeSubtype;
        this.markReady();
    }

    @Override
    protected boolean checkValid() {
        return StringUtils.isNotEmpty(this.providerName) && StringUtils.isNotEmpty(this.mimeSubtype);
    }

    /**
     * Joins the parts with dots; for an unannotated class Foo in package a.b this yields
     * vnd.a.b.provider.foo.
     */
    public String getMimeType() {
        return "vnd." + this.providerName + "." + this.mimeSubtype;
    }
}
