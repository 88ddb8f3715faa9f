package androidx.lifecycle.reactivestreams;

/*
 * THIS IS AN AUTO-GENERATED FILE! DO NOT MODIFY!
 */
public final class R {
    private R() {}

    public static final class id {
        public static final int view_tree_lifecycle_owner = 2131363670;

        private id() {}
    }
}
