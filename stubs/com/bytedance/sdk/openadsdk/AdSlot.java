// Stand-in for the ad SDK's ad request (com.bytedance.sdk.openadsdk): the position (code id) that an ad is asked for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId;

    String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType loadType) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
