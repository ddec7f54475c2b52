// Stand-in for GreedyGame SDK X's AdErrors: why a load failed.
package com.greedygame.core.models.general;

public enum AdErrors {
    NO_FILL
}
