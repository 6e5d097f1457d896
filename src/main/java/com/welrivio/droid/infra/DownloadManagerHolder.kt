package com.welrivio.droid.infra

import app.download.DownloadManager
import io.reactivex.disposables.CompositeDisposable as b_2

class DownloadManagerHolder {
  private val disposables = b_2()
  /**
   * Must be assigned before observeDownloads, or reading it throws
   * UninitializedPropertyAccessException.
   */
  lateinit var downloadManager: DownloadManager

  fun observeDownloads() {
    downloadManager.subscribe(disposables)
  }
}
