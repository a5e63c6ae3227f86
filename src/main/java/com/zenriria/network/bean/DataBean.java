/*
 * Mirrors the served config as private fields with getters and no setters, so values can arrive
 * only through reflection-based mapping; each nested DTO holds one stage, and per-source fields
 * are named sourceN after the numbering above.
 */
package com.zenriria.network.bean;

import java.util.List;

/**
 * An app's config as the ad platform serves it: its ad spaces, each with the ad type, the
 * strategy order and the three stages' sources. Source numbers stand for networks: 1 TX, 2 CSJ,
 * 3 KS, 5 BD, 6 ZY, 8 SIGMOB, 9 MS.
 */
public class DataBean {
    private List<AdSpaceListDTO> adSpaceList;

    public List<AdSpaceListDTO> getAdSpaceList() {
        return adSpaceList;
    }

    public static class AdSpaceListDTO {
        private String adSpaceId;
        /**
         * Checked against the loading format: GuardsTest gets error 200 when a draw manager is
         * given the b-wait space, which BiddingTest loads as a banner.
         */
        private String adTypes;
        /** Stage order, e.g. "1,2,0": "0" priority list, "1" bidding, "2" waterfall. */
        private String appStrategy;
        /** "1" rotates the priority stage's start between loads. */
        private String firstSS;
        /**
         * A percentage applied to prices with integer division: a price of 457 at 80 gives 457 *
         * 80 / 100 = 365.
         */
        private int coefficients;
        /**
         * At 0, getECpm reports -1 instead of a price, as ECpmTest's e-off space shows.
         */
        private int permissionFlag;
        /**
         * Parallel to firstPriority: the same sourceN field gives a source's unit id here and its
         * priority there.
         */
        private FirstStageDTO firstStage;
        private FirstPriorityDTO firstPriority;
        private SecondStageDTO secondStage;
        /**
         * A group whose infos list is empty ends the stage as a failure and the next stage takes
         * over, per FailoverTest.
         */
        private List<ThirdStageDTO> thirdStage;

        public String getAdSpaceId() {
            return adSpaceId;
        }

        public String getAdTypes() {
            return adTypes;
        }

        public String getAppStrategy() {
            return appStrategy;
        }

        public String getFirstSS() {
            return firstSS;
        }

        public int getCoefficients() {
            return coefficients;
        }

        public int getPermissionFlag() {
            return permissionFlag;
        }

        public FirstStageDTO getFirstStage() {
            return firstStage;
        }

        public FirstPriorityDTO getFirstPriority() {
            return firstPriority;
        }

        public SecondStageDTO getSecondStage() {
            return secondStage;
        }

        public List<ThirdStageDTO> getThirdStage() {
            return thirdStage;
        }

        /** The priority stage's unit id per source. */
        public static class FirstStageDTO {
            /**
             * Numbers 4 and 7 have no field, so those sources cannot take part in this stage.
             */
            private String source1, source2, source3, source5, source6, source8, source9;

            public String getSource1() {
                return source1;
            }

            public String getSource2() {
                return source2;
            }

            public String getSource3() {
                return source3;
            }

            public String getSource5() {
                return source5;
            }

            public String getSource6() {
                return source6;
            }

            public String getSource8() {
                return source8;
            }

            public String getSource9() {
                return source9;
            }
        }

        /** The priority stage's priority per source; 0 leaves the source out. */
        public static class FirstPriorityDTO {
            /**
             * An int that is never set stays 0, so a source missing from the data is left out.
             */
            private int source1, source2, source3, source5, source6, source8, source9;

            public int getSource1() {
                return source1;
            }

            public int getSource2() {
                return source2;
            }

            public int getSource3() {
                return source3;
            }

            public int getSource5() {
                return source5;
            }

            public int getSource6() {
                return source6;
            }

            public int getSource8() {
                return source8;
            }

            public int getSource9() {
                return source9;
            }
        }

        /** The bidding stage: a unit id per bidding source and how many answers close a round. */
        public static class SecondStageDTO {
            /**
             * At secondSize 3 with only two bidders the round never closes and nothing shows, as
             * BiddingTest expects.
             */
            private int secondSize;
            /**
             * Only sources 1, 3, 6 and 9, that is TX, KS, ZY and MS, can bid.
             */
            private String source1, source3, source6, source9;

            public int getSecondSize() {
                return secondSize;
            }

            public String getSource1() {
                return source1;
            }

            public String getSource3() {
                return source3;
            }

            public String getSource6() {
                return source6;
            }

            public String getSource9() {
                return source9;
            }
        }

        /** One group of the waterfall stage. */
        public static class ThirdStageDTO {
            private List<InfosDTO> infos;

            public List<InfosDTO> getInfos() {
                return infos;
            }

            /**
             * One source within a waterfall group; a sourceType with no loader behind it is
             * skipped like a failed source.
             */
            public static class InfosDTO {
                /** "source1", "source2", ... as in the other stages. */
                private String sourceType;
                private String sign;

                public String getSourceType() {
                    return sourceType;
                }

                public String getSign() {
                    return sign;
                }

                @Override
                public String toString() {
                    return "InfosDTO{sourceType='" + sourceType + "', sign='" + sign + "'}";
                }
            }
        }
    }
}
