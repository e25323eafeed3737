/*
 * Carries a query of advertinfoid plus two sort strings on top of PageReqBase, with equals,
 * hashCode and toString covering only these three fields and nothing inherited. The ApiMessage
 * annotation names GetAdvertGoodsListRes as the response type.
 */
package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

/**
 * Declares this request's action code, method, response class and auth level, with
 * GetAdvertGoodsListRes as the response.
 */
@ApiMessage(action = "709", method = 1, response = GetAdvertGoodsListRes.class, authLevel = 0)
public class GetAdvertGoodsListReq extends PageReqBase {
    /**
     * Nullable; two requests that both leave advertinfoid null count as equal on this field and
     * hash it as 43.
     */
    Integer advertinfoid;
    String sortby;
    String sortorder;

    public void setAdvertinfoid(Integer advertinfoid) {
        this.advertinfoid = advertinfoid;
    }

    public void setSortby(String sortby) {
        this.sortby = sortby;
    }

    public void setSortorder(String sortorder) {
        this.sortorder = sortorder;
    }

    public String toString() {
        return "GetAdvertGoodsListReq(advertinfoid=" + this.getAdvertinfoid() + ", sortby=" + this.getSortby() + ", sortorder=" + this.getSortorder() + ")";
    }

    protected boolean canEqual(Object other) {
        return other instanceof GetAdvertGoodsListReq;
    }

    public boolean equals(Object o) {
        boolean result;
        // The outer label means true and the inner label means false; falling out of the inner
        // block because o is null, of another type or refused by canEqual also gives false.
        equal:
        {
            if (o == this) {
                result = true;
            } else {
                notEqual: {
                    if (o instanceof GetAdvertGoodsListReq) {
                        GetAdvertGoodsListReq other = (GetAdvertGoodsListReq)o;
                        // Calling canEqual on the other object keeps equality symmetric if a
                        // subclass narrows what it will match.
                        if (other.canEqual(this)) {
                            Integer thisAdvertinfoid = this.getAdvertinfoid();
                            Integer otherAdvertinfoid = other.getAdvertinfoid();
                            if (thisAdvertinfoid == null) {
                                if (otherAdvertinfoid != null) {
                                    break notEqual;
                                }
                            } else if (!thisAdvertinfoid.equals(otherAdvertinfoid)) {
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

                            // Last field: a match on sortorder jumps straight to the outer true
                            // result instead of continuing.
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

                // Reached on any field mismatch, a null or foreign o, or a refused canEqual.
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
        Integer $advertinfoid = this.getAdvertinfoid();
        // With advertinfoid 5 and both sort fields null the result goes 1 * 59 + 5 = 64, then
        // 3819, then 225364; any int overflow wraps silently.
        result = result * 59 + ($advertinfoid == null ? 43 : $advertinfoid.hashCode());
        String $sortby = this.getSortby();
        result = result * 59 + ($sortby == null ? 43 : $sortby.hashCode());
        String $sortorder = this.getSortorder();
        result = result * 59 + ($sortorder == null ? 43 : $sortorder.hashCode());
        return result;
    }

    public Integer getAdvertinfoid() {
        return this.advertinfoid;
    }

    public String getSortby() {
        return this.sortby;
    }

    public String getSortorder() {
        return this.sortorder;
    }
}
