// Stand-in for the Alibaba Cloud Code ad SDK: a plain replacement so the library builds and runs here; not the real SDK.
package com.alibaba.sdk.android.cloudcode;

public class AdSlot {
    private final String slotId;

    private AdSlot(String slotId) {
        this.slotId = slotId;
    }

    String slotId() {
        return slotId;
    }

    public static class Builder {
        private String slotId;

        public Builder() {
        }

        public Builder slotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder slotType(AdSlotType slotType) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(slotId);
        }
    }
}
