// Stand-in for Instabug's library R (com.instabug.all.R): its ids are the app's own, as in a merged build.
package com.instabug.all;

public final class R {
    public static final class id {
        public static final int radio = com.obvomex.wishapos.R.id.radio;
        public static final int title = com.obvomex.wishapos.R.id.title;
        public static final int cost = com.obvomex.wishapos.R.id.cost;
    }
}
