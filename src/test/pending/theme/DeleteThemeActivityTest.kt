// Pending: a method of AllThemeActivityTest (same setUp). It passes alone
// (mvn -o -q test -Dtest='AllThemeActivityTest#downloadedThemeIsDeleted') but, run after the other tests of the class,
// DeleteThemeActivity lists no theme: some static (download root or catalogue paths) outlives a test. Find it, then
// move the method back into AllThemeActivityTest.
    /** The downloaded themes' screen (DeleteThemeActivity) deletes a theme's unpacked folder after the confirmation. */
    @Test
    fun downloadedThemeIsDeleted() {
        AppStart.startApp()
        val theme = ThemeRepository.getSlideshows(0)!!.single()
        var end: Int? = null
        download.DownloadManager.startDownload(theme.zipPath + theme.index, listOf(theme.zipPath, theme.musicDownPath),
            listOf(download.DownloadManager.getLocalPath(theme.zipPath), theme.musicLocalPath), theme.size,
            object : v4.DownloadProgressListener {
                override fun onDownloadProgress(tag: String, current: Long, total: Long) {}
                override fun onDownloadEnd(tag: String, code: Int) { end = code }
            })
        waitFor { end == 0 }
        ThemeRepository.onThemeDownloaded(theme)
        val screen = AppStart.open(Intent(AppStart.app, com.prisario.videoeditor.activity.DeleteThemeActivity::class.java).putExtra("open_type", 0))
        AppStart.passTime(1000)
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("birthday_heart"), names(list))
        AppStart.onMain { list.getChildAt(0).findViewById<View>(R.id.delete_icon).performClick() }
        AppStart.onMain { org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick() }
        AppStart.passTime(1000)
        assertTrue(!File(theme.path).exists())
        assertTrue(ThemeRepository.getDownloadedThemes().isEmpty())
    }

