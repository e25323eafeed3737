/*
 * Carries a query of actid plus two sort strings on top of PageReqBase, with equals, hashCode and
 * toString built over those three fields only. The ApiMessage annotation pairs it with
 * GetActivityGoodsListRes as the response type.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

/**
 * Declares the action code, method, response class and auth level for this request;
 * GetActivityGoodsListRes is the type named as the response.
 */
@ApiMessage(action = "706", method = 1, response = GetActivityGoodsListRes.class, authLevel = 0)
public class GetActivityGoodsListReq extends PageReqBase {
    /**
     * Nullable; equals and hashCode treat null as a value of its own, so two requests both lacking
     * actid compare equal.
     */
    Integer actid;
    String sortby;
    String sortorder;

    public void setActid(Integer actid) {
        this.actid = actid;
    }

    public void setSortby(String sortby) {
        this.sortby = sortby;
    }

    public void setSortorder(String sortorder) {
        this.sortorder = sortorder;
    }

    public String toString() {
        return "GetActivityGoodsListReq(actid=" + this.getActid() + ", sortby=" + this.getSortby() + ", sortorder=" + this.getSortorder() + ")";
    }

    protected boolean canEqual(Object other) {
        return other instanceof GetActivityGoodsListReq;
    }

    public boolean equals(Object o) {
        boolean result;
        // The outer label leads to true and the inner one to false; leaving the inner block by its
        // end, for the wrong type or a refused canEqual, also gives false.
        equal:
        {
            if (o == this) {
                result = true;
            } else {
                notEqual: {
                    if (o instanceof GetActivityGoodsListReq) {
                        GetActivityGoodsListReq other = (GetActivityGoodsListReq)o;
                        // Asking the other object keeps equality symmetric if a subclass overrides
                        // canEqual.
                        if (other.canEqual(this)) {
                            Integer thisActid = this.getActid();
                            Integer otherActid = other.getActid();
                            if (thisActid == null) {
                                if (otherActid != null) {
                                    break notEqual;
                                }
                            } else if (!thisActid.equals(otherActid)) {
                                break notEqual;
                            }

                            String thisString = this.getSortby();
                            String otherString = other.getSortby();
                            if (thisString == null) {
                                if (otherString != null) {
                                    break notEqual;
                                }
                            } else if (!thisString.equals(otherString)) {
                                break notEqual;
                            }

                            // Reuses thisString for the third field; a match on sortorder breaks
                            // straight to the outer true result.
                            thisString = this.getSortorder();
                            String otherSortorder = other.getSortorder();
                            if (thisString == null) {
                                if (otherSortorder == null) {
                                    break equal;
                                }
                            } else if (thisString.equals(otherSortorder)) {
                                break equal;
                            }
                        }
                    }
                }

                // Reached by any mismatch, a null or foreign o, or a refused canEqual.
                result = false;
                return result;
            }

            // Reached only on the identity path, which already set result to true.
            result = true;
            return result;
        }

        result = true;
        return result;
    }

    public int hashCode() {
        int result = 1;
        Integer $actid = this.getActid();
        // Integer.hashCode is the value itself: with actid 5 and both sort fields null the result
        // goes 64, then 3819, then 225364.
        result = result * 59 + ($actid == null ? 43 : $actid.hashCode());
        String $sortby = this.getSortby();
        result = result * 59 + ($sortby == null ? 43 : $sortby.hashCode());
        String $sortorder = this.getSortorder();
        result = result * 59 + ($sortorder == null ? 43 : $sortorder.hashCode());
        return result;
    }

    public Integer getActid() {
        return this.actid;
    }

    public String getSortby() {
        return this.sortby;
    }

    public String getSortorder() {
        return this.sortorder;
    }
}
