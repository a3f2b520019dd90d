/*
 * Before each test it empties the app's local material folder, starts the server on the sample
 * folder and points DownloadRoot at the server's address. After the test it stops the server.
 */
package com.prisario.videoeditor

import download.DownloadRoot
import materialserver.MaterialServer
import org.junit.rules.ExternalResource
import java.io.File

/**
 * The material server stand-in on the sample folder (src/test/resources/material), with the app pointed at it as the
 * README's setting does (the config loader then fetches the configs from it), on an empty material folder; stopped
 * after the test.
 */
class MaterialServerRule : ExternalResource() {
    lateinit var server: MaterialServer

    override fun before() {
        File(DownloadRoot.LOCAL_ROOT).deleteRecursively() // a fresh start: the app's material folder is empty
        server = MaterialServer.start(File("src/test/resources/material"), 0)
        DownloadRoot.setServer(server.url())
    }

    override fun after() = server.stop()
}
