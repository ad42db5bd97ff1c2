package com.prilatec.sdk;

/**
 * The names that the SDK probes by reflection to find its adapters.
 */
public class ReflectionFactor {
    public enum PackageName {
        BASIC_SDK("com.prilatec.sdk"),
        FC_ADAPTER("com.prilatec.adapter.fc"),
        FNC_ADAPTER("com.prilatec.adapter.fnc");

        private final String name;

        PackageName(String name) {
            this.name = name;
        }

        /** The package name, followed by "." and detail when detail is not null. */
        public String addDetail(String detail) {
            return detail == null ? name : name + "." + detail;
        }
    }

    public enum ClassName {
        CONSTANT("Constant");

        private final String name;

        ClassName(String name) {
            this.name = name;
        }

        public String pop() {
            return name;
        }
    }

    public enum MethodName {
        GETVERSION("getSDKVersion");

        private final String name;

        MethodName(String name) {
            this.name = name;
        }

        public String pop() {
            return name;
        }
    }
}
