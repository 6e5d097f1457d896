/*
 * Carries the title, message and preference key of one free-period alert.
 */
package kiosk

class FreePeriodAlert(val title: String, val message: String, val key: String)
