/*
 * Holds the download manager subscription. observeDownloads hands the manager this holder's
 * disposable container, and it throws if called before field injection sets downloadManager.
 */
package com.welrivio.droid.infra

import app.download.DownloadManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class DownloadManagerHolder @Inject constructor() {
  private val disposables = CompositeDisposable()
  @Inject lateinit var downloadManager: DownloadManager

  fun observeDownloads() {
    downloadManager.subscribe(disposables)
  }
}
