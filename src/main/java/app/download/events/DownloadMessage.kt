/*
 * A single immutable reference pairs one DownloadPackage with one bus event.
 */
package app.download.events

import com.welrivio.core.network.download.DownloadPackage

class DownloadMessage(val downloadPackage: DownloadPackage)
