// Waits here: the crop screen's bitmap never loads in the test (CropImageView.getCropRect stays null), and the crop
// output path (PathUtil.getProjectPath) is the project's folder, not a file. Goes back into EditorActivityTest
// (it uses that class's editor/clipTab/returnFrom/waitFor helpers and imports) once it passes.
    @Test
    fun cropTabCropsThePhoto() {
        val editor = editor()
        clipTab(editor, R.id.crop)
        returnFrom<CropPhotoActivity>(editor) { crop ->
            waitFor { crop.findViewById<CropImageView>(R.id.crop_image_view).cropRect != null }
            AppStart.onMain {
                crop.findViewById<CropImageView>(R.id.crop_image_view).cropRect = Rect(0, 0, 20, 20)
                crop.findViewById<View>(R.id.ok_btn).performClick()
            }
            waitFor { crop.isFinishing }
        }
        val clip = MediaDataRepository.getDataOperate()!![0] as PhotoMediaItem
        assertTrue(File(clip.cropPath).exists())
        assertEquals(20, clip.cropRect!!.width())
    }

