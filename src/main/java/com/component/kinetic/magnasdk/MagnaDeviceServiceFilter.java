/*
 * Pairs a UUID with a name and compares two such pairs by value.
 */
package com.component.kinetic.magnasdk;

import java.util.UUID;

public class MagnaDeviceServiceFilter
{
    public UUID uuid_;
    public String name_;

    MagnaDeviceServiceFilter(UUID uuid, String name)
    {
        uuid_ = uuid;
        name_ = name;
    }

    /**
     * Equal only when both fields compare as zero; a null field on either side throws
     * NullPointerException.
     */
    boolean isEqualTo(MagnaDeviceServiceFilter other)
    {
        return
                uuid_.compareTo(other.uuid_) == 0 &&
                name_.compareTo(other.name_) == 0;
    }
}
