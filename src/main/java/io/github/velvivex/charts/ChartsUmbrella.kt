/*
 * Declares an empty singleton object with no members, state or behavior.
 */
package io.github.velvivex.charts

object ChartsUmbrella
