package com.brivezo.model.friend;

import java.util.Comparator;

public class FriendComparator implements Comparator<PlatformFriend> {
    /**
     * Compare with status, then with username.
     *
     * @param lhs the first object to compare.
     * @param rhs the second object to compare.
     * @return -1 if lhs.status<rhs.status, 1 if lhs.status>rhs.status; on equal status the usernames are
     * compared, 0 if either username is missing.
     */
    @Override
    public int compare(PlatformFriend lhs, PlatformFriend rhs) {
        // A null friend counts as status 0, so it sorts among friends whose status is 0 instead of
        // throwing.
        int lStatus = lhs == null ? 0 : lhs.getStatus();
        int rStatus = rhs == null ? 0 : rhs.getStatus();
        if (lStatus == rStatus) {
            String lUserName = lhs == null ? null : lhs.getUsername();
            String rUserName = rhs == null ? null : rhs.getUsername();
            // Equal status with a missing username returns 0, so those two friends count as tied.
            if (lUserName != null && rUserName != null) {
                return lUserName.compareTo(rUserName);
            } else {
                return 0;
            }
        } else {
            // Only -1 or 1 is returned, never a subtraction of the statuses, so extreme int values
            // cannot overflow.
            return lStatus > rStatus ? 1 : -1;
        }
    }
}
