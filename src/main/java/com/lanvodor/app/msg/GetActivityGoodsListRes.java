/*
 * Adds no fields to GetBrandInfoRes, and its equals treats any two instances as equal whatever
 * inherited state they hold, provided the other's canEqual accepts.
 */
package com.lanvodor.app.msg;

public class GetActivityGoodsListRes extends GetBrandInfoRes {
    public String toString() {
        return "GetActivityGoodsListRes()";
    }

    protected boolean canEqual(Object other) {
        return other instanceof GetActivityGoodsListRes;
    }

    public boolean equals(Object o) {
        boolean result;
        if (o == this) {
            result = true;
        } else {
            matched: {
                if (o instanceof GetActivityGoodsListRes) {
                    GetActivityGoodsListRes other = (GetActivityGoodsListRes)o;
                    // Success depends only on type and canEqual; no inherited field is compared.
                    if (other.canEqual(this)) {
                        result = true;
                        break matched;
                    }
                }

                result = false;
            }
        }

        return result;
    }

    public int hashCode() {
        // Constant 1 matches equals, which treats all accepted instances as equal.
        int result = 1;
        return result;
    }
}
