/*
 * Defines a read-only payload wrapper and a notification's title, message and image.
 */
package app.main

class Event<out T>(val content: T)

data class NotificationData(val title: String, val message: String, val image: String)
