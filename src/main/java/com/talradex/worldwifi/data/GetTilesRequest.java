package com.talradex.worldwifi.data;

/**
 * One map tile to download, by x, y and zoom. Tiles with the same x, y and z are equal.
 */
public class GetTilesRequest {

    private final int x;
    private final int y;
    private final int z;

    public GetTilesRequest(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is also false for null, so equals(null) returns false.
        if (!(o instanceof GetTilesRequest)) {
            return false;
        }
        GetTilesRequest t = (GetTilesRequest) o;
        return x == t.x && y == t.y && z == t.z;
    }

    @Override
    public int hashCode() {
        // Equal tiles always hash equal. For example, z=1, x=2, y=3 gives (1*31+2)*31+3 = 1026.
        return (z * 31 + x) * 31 + y;
    }
}
