// Stand-in for the CSJ ad SDK's ad request (see TTAdSdk): it keeps the code id and the reward
// amount that the stand-in's loads and ads use.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final String codeId;
    final int rewardAmount;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        rewardAmount = builder.rewardAmount;
    }

    public static class Builder {
        private String codeId;
        private int rewardAmount;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
