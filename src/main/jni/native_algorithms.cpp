// libnative_algorithms: the native side of CvSegmentation and CvLDI, on OpenCV.
// Depth maps are grey images, lighter = nearer. Paths are absolute; left.jpg may be stored as left.png.
#include <jni.h>

#include <algorithm>
#include <numeric>
#include <string>
#include <vector>

#include <opencv2/core.hpp>
#include <opencv2/imgcodecs.hpp>
#include <opencv2/imgproc.hpp>
#include <opencv2/photo.hpp>

static std::string toString(JNIEnv* env, jstring value) {
    const char* chars = env->GetStringUTFChars(value, 0);
    std::string result(chars);
    env->ReleaseStringUTFChars(value, chars);
    return result;
}

// reads an image, falling back to the png when the jpg is missing
static cv::Mat readImage(const std::string& path, int flags) {
    cv::Mat image = cv::imread(path, flags);
    size_t extension = path.rfind(".jpg");
    if (image.empty() && extension != std::string::npos)
        image = cv::imread(path.substr(0, extension) + ".png", flags);
    return image;
}

// 255 where the image is white (and opaque, when it has an alpha channel), 0 elsewhere
static cv::Mat whitePixels(const cv::Mat& image) {
    cv::Mat grey = image;
    if (image.channels() == 4)
        cv::cvtColor(image, grey, cv::COLOR_BGRA2GRAY);
    else if (image.channels() == 3)
        cv::cvtColor(image, grey, cv::COLOR_BGR2GRAY);
    cv::Mat white = grey > 127;
    if (image.channels() == 4) {
        cv::Mat alpha;
        cv::extractChannel(image, alpha, 3);
        white &= alpha > 127;
    }
    return white;
}

// the picture with an alpha channel: opaque where the mask is set, transparent elsewhere
static cv::Mat withAlpha(const cv::Mat& image, const cv::Mat& mask) {
    cv::Mat bgr = image, bgra;
    if (image.channels() == 1)
        cv::cvtColor(image, bgr, cv::COLOR_GRAY2BGR);
    cv::cvtColor(bgr, bgra, cv::COLOR_BGR2BGRA);
    bgra.setTo(cv::Scalar(0, 0, 0, 0), ~mask);
    return bgra;
}

// Splits the picture into two zones seeded by the user's two strokes (watershed), at width x height.
// Writes the tinted picture, each zone's mask (white in the zone) and each zone's depth (transparent
// outside it). Zone 1 is the smaller zone, the object the strokes delimit. Fewer than two strokes: -2.
extern "C" JNIEXPORT jint JNICALL Java_com_valmetec_cvalgorithms_CvSegmentation_JNIdoSegmentation(JNIEnv* env, jclass,
        jstring leftPath, jstring depthPath, jstring maskPath, jstring segPath, jstring zone1MaskPath, jstring zone2MaskPath,
        jstring zone1DepthPath, jstring zone2DepthPath, jint width, jint height) {
    cv::Mat left = readImage(toString(env, leftPath), cv::IMREAD_COLOR);
    cv::Mat depth = readImage(toString(env, depthPath), cv::IMREAD_GRAYSCALE);
    cv::Mat strokes = cv::imread(toString(env, maskPath), cv::IMREAD_UNCHANGED);
    if (left.empty() || depth.empty() || strokes.empty() || width <= 0 || height <= 0)
        return -1;
    cv::Size size(width, height);
    cv::resize(left, left, size, 0, 0, cv::INTER_AREA);
    cv::resize(depth, depth, size, 0, 0, cv::INTER_NEAREST);
    cv::Mat strokeMask;
    cv::resize(whitePixels(strokes), strokeMask, size, 0, 0, cv::INTER_NEAREST);

    // each stroke is a connected set of pixels; the two largest seed the zones
    cv::Mat labels, stats, centroids;
    int count = cv::connectedComponentsWithStats(strokeMask, labels, stats, centroids, 8, CV_32S);
    if (count < 3)
        return -2;
    std::vector<int> order(count - 1);
    std::iota(order.begin(), order.end(), 1);
    std::sort(order.begin(), order.end(), [&stats](int a, int b) {
        return stats.at<int>(a, cv::CC_STAT_AREA) > stats.at<int>(b, cv::CC_STAT_AREA);
    });
    cv::Mat markers = cv::Mat::zeros(size, CV_32S);
    markers.setTo(1, labels == order[0]);
    markers.setTo(2, labels == order[1]);
    cv::watershed(left, markers);

    // watershed lines (-1) go to zone 1 where they touch it
    cv::Mat zone1 = markers == 1, grown;
    cv::dilate(zone1, grown, cv::Mat());
    zone1 |= grown & (markers == -1);
    cv::Mat zone2 = ~zone1;
    int area1 = cv::countNonZero(zone1), area2 = cv::countNonZero(zone2);
    if (area1 == 0 || area2 == 0)
        return -2;
    if (area1 > area2)
        std::swap(zone1, zone2);

    cv::Mat tinted = left.clone();
    tinted.setTo(cv::Scalar(0, 0, 255), zone1);
    tinted.setTo(cv::Scalar(0, 255, 0), zone2);
    cv::addWeighted(left, 0.5, tinted, 0.5, 0, tinted);
    cv::Mat white(size, CV_8UC3, cv::Scalar(255, 255, 255));
    bool written = cv::imwrite(toString(env, segPath), tinted)
            && cv::imwrite(toString(env, zone1MaskPath), withAlpha(white, zone1))
            && cv::imwrite(toString(env, zone2MaskPath), withAlpha(white, zone2))
            && cv::imwrite(toString(env, zone1DepthPath), withAlpha(depth, zone1))
            && cv::imwrite(toString(env, zone2DepthPath), withAlpha(depth, zone2));
    return written ? 0 : -1;
}

// Sets the depth under the mask (scaled to the depth's size) to value, and rewrites the depth map.
extern "C" JNIEXPORT jint JNICALL Java_com_valmetec_cvalgorithms_CvSegmentation_JNImodifyDepthImage(JNIEnv* env, jclass,
        jstring depthPath, jstring maskPath, jint value) {
    std::string path = toString(env, depthPath);
    cv::Mat depth = cv::imread(path, cv::IMREAD_COLOR);
    cv::Mat mask = cv::imread(toString(env, maskPath), cv::IMREAD_UNCHANGED);
    if (depth.empty() || mask.empty())
        return -1;
    cv::Mat zone;
    cv::resize(whitePixels(mask), zone, depth.size(), 0, 0, cv::INTER_NEAREST);
    depth.setTo(cv::Scalar(value, value, value), zone);
    return cv::imwrite(path, depth) ? 0 : -1;
}

// Splits the scene of prefixDir into layers: the near part (lighter than Otsu's threshold of the depth)
// in front, transparent elsewhere, and behind it the picture and depth with the near part filled in
// from around it (inpaint). Missing inputs: -1.
extern "C" JNIEXPORT jint JNICALL Java_com_valmetec_cvalgorithms_CvLDI_JNIdoLDI(JNIEnv* env, jclass, jstring prefixDir) {
    std::string prefix = toString(env, prefixDir);
    cv::Mat left = readImage(prefix + "left.jpg", cv::IMREAD_COLOR);
    cv::Mat depth = cv::imread(prefix + "depth.png", cv::IMREAD_GRAYSCALE);
    if (left.empty() || depth.empty())
        return -1;
    cv::resize(depth, depth, left.size(), 0, 0, cv::INTER_NEAREST);

    double minDepth, maxDepth;
    cv::minMaxLoc(depth, &minDepth, &maxDepth);
    cv::Mat nearPart = cv::Mat::zeros(left.size(), CV_8U);
    if (maxDepth > minDepth)
        cv::threshold(depth, nearPart, 0, 255, cv::THRESH_BINARY | cv::THRESH_OTSU);

    // fill a little beyond the near part, so that its edges do not bleed into the background
    cv::Mat hole, backgroundLeft, backgroundDepth;
    cv::dilate(nearPart, hole, cv::Mat(), cv::Point(-1, -1), 2);
    cv::inpaint(left, hole, backgroundLeft, 5, cv::INPAINT_TELEA);
    cv::inpaint(depth, hole, backgroundDepth, 5, cv::INPAINT_TELEA);

    bool written = cv::imwrite(prefix + "LDI_FG_left.png", withAlpha(left, nearPart))
            && cv::imwrite(prefix + "LDI_FG_depth.png", withAlpha(depth, nearPart))
            && cv::imwrite(prefix + "LDI_BG_left.jpg", backgroundLeft)
            && cv::imwrite(prefix + "LDI_BG_depth.png", backgroundDepth);
    return written ? 0 : -3;
}
