package ge;

import android.net.Uri;

import java.lang.reflect.AnnotatedElement;

import org.apache.commons.lang3.StringUtils;

public class ContentUriSpec extends ValidatedElement {
    private String authority;
    private String path;

    public ContentUriSpec(AnnotatedElement annotatedElement) {
        String au = null;
        String p = null;

        com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentUri info = annotatedElement.getAnnotation(com.tojc.ormlite.android.annotation.AdditionalAnnotation.DefaultContentUri.class);
        if (info != null) {
            au = info.authority();
            p = info.path();
        }

        // Fallbacks exist only for classes; an unannotated field or method leaves both values
        // null.
        if (annotatedElement instanceof Class) {
            Class<?> clazz = (Class<?>) annotatedElement;
            if (StringUtils.isEmpty(au))
                au = clazz.getPackage().getName();
            if (StringUtils.isEmpty(p))
                p = clazz.getSimpleName().toLowerCase();
        }

        this.setValues(au, p);
    }

    private void setValues(String authority, String path) {
        this.authority = authority;
        this.path = path;
        this.markReady();
    }

    @Override
    protected boolean checkValid() {
        return StringUtils.isNotEmpty(this.authority) && StringUtils.isNotEmpty(this.path);
    }

    public String getAuthority() {
        return this.authority;
    }

    public Uri getContentUri() {
        return new Uri.Builder().scheme("content").authority(this.authority).appendPath(this.path).build();
    }

    public String getPath() {
        return this.path;
    }
}
