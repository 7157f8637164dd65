package R;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

/**
 * Holds committed content the same way on every API level: a content URI, its description and a
 * link URI.
 */
public final class d_2 {
    public final c_2 a;

    public d_2(Uri uri, ClipDescription clipDescription, Uri uri2) {
        // API 25 and later wrap the platform InputContentInfo. Older versions only keep the three
        // values.
        if (Build.VERSION.SDK_INT >= 25) {
            this.a = new a_2(uri, clipDescription, uri2);
            return;
        }
        this.a = new b_2(uri, clipDescription, uri2);
    }

    /**
     * Used when a platform InputContentInfo already exists.
     */
    public d_2(a_2 impl) {
        this.a = impl;
    }

    public static final class a_2 implements c_2 {
        public final InputContentInfo a;

        public a_2(Object obj) {
            // obj must be an InputContentInfo, or the cast throws.
            this.a = (InputContentInfo) obj;
        }

        public a_2(Uri uri, ClipDescription clipDescription, Uri uri2) {
            this.a = new InputContentInfo(uri, clipDescription, uri2);
        }

        @Override
        public final void a() {
            this.a.requestPermission();
        }

        @Override
        public final Uri b() {
            return this.a.getLinkUri();
        }

        @Override
        public final ClipDescription c() {
            return this.a.getDescription();
        }

        @Override
        public final Object d() {
            return this.a;
        }

        @Override
        public final Uri e() {
            return this.a.getContentUri();
        }
    }

    public static final class b_2 implements c_2 {
        public final Uri a;
        public final ClipDescription b;
        public final Uri c;

        public b_2(Uri uri, ClipDescription clipDescription, Uri uri2) {
            this.a = uri;
            this.b = clipDescription;
            this.c = uri2;
        }

        /**
         * Below API 25 there is no platform object, so there is no permission to request.
         */
        @Override
        public final void a() {
        }

        @Override
        public final Uri b() {
            return this.c;
        }

        @Override
        public final ClipDescription c() {
            return this.b;
        }

        @Override
        public final Object d() {
            // There is no platform object to unwrap, so this is null.
            return null;
        }

        @Override
        public final Uri e() {
            return this.a;
        }
    }

    /**
     * b returns the link URI, c the description, d the platform object or null, and e the content
     * URI.
     */
    public interface c_2 {
        void a();

        Uri b();

        ClipDescription c();

        Object d();

        Uri e();
    }
}
