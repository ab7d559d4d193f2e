package com.garrezo.ads;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int hk_file_paths = 2131427329;
        public static final int hk_gdt_file_path = 2131427330;

        private xml() {
        }
    }
}
