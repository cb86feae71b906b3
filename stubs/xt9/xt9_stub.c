/*
 * Stand-in for the native word engine libXT9_V10.so: not the real engine, a plain one in C over
 * JNI for the text solution's drivers (Xt9, AlphaDriver, AlphaWithAltDriver, T9Driver).
 *
 * It works from its own small English word list (or, for any language, a downloaded word file:
 * one word per line, in files/LDBs_11.0/<ldb id>), the user words and the words it learned from
 * selections. One engine state serves the active driver:
 * - a key layout sent by the driver (callbackKDBLoadData is called at initialization);
 * - a key buffer: exact characters (taps, explicit symbols) or the letter sets of phone-pad keys;
 * - candidates: the typed word, then words that start with the keys, then (from three letters on)
 *   words one letter off, which auto-correction may make the default; phone-pad keys give the
 *   words whose letters lie on the keys;
 * - a traced path: the words whose letters lie in order on the keys the path crossed, starting
 *   and ending on its first and last key;
 * - user and learned words saved to and loaded from the files directory.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_KEYS 64
#define MAX_WORD 64
#define MAX_LAYOUT 256
#define MAX_CHARS 16
#define MAX_CANDIDATES 32
#define MAX_PATH 2048

enum { TOUCH_DOWN = 0, TOUCH_UP = 1, TOUCH_MOVE = 2, TOUCH_CANCEL = 3 };
enum { MODE_ALPHA = 0, MODE_HANGUL_QWERTY, MODE_SKY2, MODE_CHUNJIIN, MODE_NARATGUL, MODE_CHINESE };
enum { SOURCE_DICTIONARY = 0, SOURCE_USER = 1, SOURCE_LEARNED = 2, SOURCE_TYPED = 3 };

typedef struct {
    int id, left, top, right, bottom, function;
    jchar normal[MAX_CHARS];
    int normalLen;
    jchar shifted[MAX_CHARS];
    int shiftedLen;
} LayoutKey;

typedef struct {
    jchar chars[MAX_CHARS]; /* lower case for phone-pad keys */
    int count;
    int exact;              /* 1: chars[0] is the typed character */
    int keyId;              /* layout key of a pressed key, -1 for a symbol */
} InputKey;

typedef struct {
    jchar *text;
    int len;
    int freq;
} Word;

typedef struct {
    Word *items;
    int count, capacity;
} WordList;

typedef struct {
    jchar text[MAX_WORD];
    int len;
    int source;
} Candidate;

static const char *ENGLISH_WORDS[] = {
    "the", "be", "to", "of", "and", "a", "in", "that", "have", "I", "it", "for", "not", "on",
    "with", "he", "as", "you", "do", "at", "this", "but", "his", "by", "from", "they", "we",
    "say", "her", "she", "or", "an", "will", "my", "one", "all", "would", "there", "their",
    "what", "so", "up", "out", "if", "about", "who", "get", "which", "go", "me", "when", "make",
    "can", "like", "time", "no", "just", "him", "know", "take", "people", "into", "year", "your",
    "good", "some", "could", "them", "see", "other", "than", "then", "now", "look", "only",
    "come", "its", "over", "think", "also", "back", "after", "use", "two", "how", "our", "work",
    "first", "well", "way", "even", "new", "want", "because", "any", "these", "give", "day",
    "most", "us", "is", "are", "was", "were", "has", "had", "hello", "help", "home", "house",
    "here", "how", "world", "word", "words", "write", "wrote", "great", "thanks", "thank",
    "morning", "evening", "night", "tomorrow", "today", "yesterday", "meeting", "message",
    "phone", "keyboard", "key", "keys", "type", "typing", "text", "test", "tests", "testing",
    "good", "gone", "home", "hold", "hole", "golf", "in", "inn", "ink", "ion", "quick", "brown",
    "fox", "jumps", "lazy", "dog", "dogs", "cat", "cats", "car", "care", "card", "cards",
    "call", "called", "calling", "love", "lovely", "live", "life", "light", "like", "line",
    "please", "pleased", "sorry", "soon", "see", "seen", "send", "sent", "set", "sit", "six",
    NULL
};
static const char *KOREAN_WORDS[] = {
    "안녕", "안녕하세요", "감사합니다", "사랑", "사랑해요", "한국", "한국어", "학교", "하늘", "나무", "우리", "오늘", "내일",
    "친구", "가족", "시간", "사람", "음식", "물", "밥", "집", "학생", "선생님", "공부", "노래", "바다", "산", "강",
    "꽃", "날씨", "아니요", "네", "고맙습니다", "좋아요", "가다", "나라", NULL
};
/* frequency rank: earlier words of the list are more common */

static LayoutKey layout[MAX_LAYOUT];
static int layoutCount;
static int keyboardWidth, keyboardHeight;

static InputKey input[MAX_KEYS];
static int inputLen;
static int shiftState; /* 0 none, 1 shifted, 2 caps lock */
static int upperInput[MAX_KEYS];

static int traceEnabled, autoCorrectionLevel, nextWordPrediction, emojiSuggestion;
static float smartTouchWeight;
static int engineLdbId;
static int engineMode;

static WordList dictionary, userWords, learnedWords;
static Candidate candidates[MAX_CANDIDATES];
static int candidateCount;
static int defaultIndex;
static int candidatesFromTrace;

static float pathX[MAX_PATH], pathY[MAX_PATH];
static int pathLen, pathMoved;

static jchar context[256];
static int contextLen;

static int alphaSystem, koreanSystem, chineseSystem;

/* ---------- characters and word lists ---------- */

static jchar lowerChar(jchar c) {
    if ((c >= 'A' && c <= 'Z') || (c >= 0xC0 && c <= 0xDE && c != 0xD7)) {
        return (jchar) (c + 32);
    }
    return c;
}

static jchar upperChar(jchar c) {
    if ((c >= 'a' && c <= 'z') || (c >= 0xE0 && c <= 0xFE && c != 0xF7)) {
        return (jchar) (c - 32);
    }
    return c;
}

static int isUpper(jchar c) {
    return lowerChar(c) != c;
}

static int sameWord(const jchar *a, int alen, const jchar *b, int blen) {
    int i;
    if (alen != blen) {
        return 0;
    }
    for (i = 0; i < alen; i++) {
        if (lowerChar(a[i]) != lowerChar(b[i])) {
            return 0;
        }
    }
    return 1;
}

static int findWord(const WordList *list, const jchar *text, int len) {
    int i;
    for (i = 0; i < list->count; i++) {
        if (sameWord(list->items[i].text, list->items[i].len, text, len)) {
            return i;
        }
    }
    return -1;
}

static void addWord(WordList *list, const jchar *text, int len, int freq) {
    Word *word;
    if (len <= 0 || len >= MAX_WORD) {
        return;
    }
    if (list->count == list->capacity) {
        list->capacity = list->capacity ? list->capacity * 2 : 64;
        list->items = realloc(list->items, sizeof(Word) * list->capacity);
    }
    word = &list->items[list->count++];
    word->text = malloc(sizeof(jchar) * len);
    memcpy(word->text, text, sizeof(jchar) * len);
    word->len = len;
    word->freq = freq;
}

static void removeWordAt(WordList *list, int index) {
    free(list->items[index].text);
    memmove(&list->items[index], &list->items[index + 1], sizeof(Word) * (list->count - index - 1));
    list->count--;
}

static void clearWords(WordList *list) {
    while (list->count > 0) {
        removeWordAt(list, list->count - 1);
    }
}

static int utf8ToUtf16(const char *in, jchar *out, int max) {
    int len = 0;
    const unsigned char *p = (const unsigned char *) in;
    while (*p && len < max) {
        unsigned int c = *p++;
        if (c >= 0xE0 && p[0] && p[1]) {
            c = ((c & 0x0F) << 12) | ((p[0] & 0x3F) << 6) | (p[1] & 0x3F);
            p += 2;
        } else if (c >= 0xC0 && p[0]) {
            c = ((c & 0x1F) << 6) | (p[0] & 0x3F);
            p += 1;
        }
        if (c != '\r' && c != '\n') {
            out[len++] = (jchar) c;
        }
    }
    return len;
}

static void writeUtf8(FILE *out, const jchar *text, int len) {
    int i;
    for (i = 0; i < len; i++) {
        unsigned int c = text[i];
        if (c < 0x80) {
            fputc((int) c, out);
        } else if (c < 0x800) {
            fputc((int) (0xC0 | (c >> 6)), out);
            fputc((int) (0x80 | (c & 0x3F)), out);
        } else {
            fputc((int) (0xE0 | (c >> 12)), out);
            fputc((int) (0x80 | ((c >> 6) & 0x3F)), out);
            fputc((int) (0x80 | (c & 0x3F)), out);
        }
    }
}

/* Reads "word" or "word<TAB>frequency" lines; returns 0 when the file cannot be read. */
static int loadWordFile(WordList *list, const char *path, int defaultFreq) {
    char line[512];
    jchar text[MAX_WORD];
    FILE *in = fopen(path, "r");
    if (in == NULL) {
        return 0;
    }
    while (fgets(line, sizeof(line), in) != NULL) {
        char *tab = strchr(line, '\t');
        int freq = defaultFreq;
        int len;
        if (tab != NULL) {
            *tab = 0;
            freq = atoi(tab + 1);
        }
        len = utf8ToUtf16(line, text, MAX_WORD - 1);
        if (len > 0 && findWord(list, text, len) < 0) {
            addWord(list, text, len, freq);
        }
    }
    fclose(in);
    return 1;
}

static void saveWordFile(const WordList *list, const char *path) {
    int i;
    FILE *out = fopen(path, "w");
    if (out == NULL) {
        return;
    }
    for (i = 0; i < list->count; i++) {
        writeUtf8(out, list->items[i].text, list->items[i].len);
        fprintf(out, "\t%d\n", list->items[i].freq);
    }
    fclose(out);
}

static void javaString(JNIEnv *env, jstring string, jchar *out, int *len) {
    int n = string != NULL ? (*env)->GetStringLength(env, string) : 0;
    if (n >= MAX_WORD) {
        n = 0;
    }
    if (n > 0) {
        (*env)->GetStringRegion(env, string, 0, n, out);
    }
    *len = n;
}

static void dataPath(JNIEnv *env, jstring dir, const char *name, char *out, size_t size) {
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    snprintf(out, size, "%s/%s", d, name);
    (*env)->ReleaseStringUTFChars(env, dir, d);
}

/* ---------- candidates ---------- */

static int keyMatches(const InputKey *key, jchar c) {
    int i;
    jchar lc = lowerChar(c);
    for (i = 0; i < key->count; i++) {
        if (lowerChar(key->chars[i]) == lc) {
            return 1;
        }
    }
    return 0;
}

static int allExact(void) {
    int i;
    for (i = 0; i < inputLen; i++) {
        if (!input[i].exact) {
            return 0;
        }
    }
    return 1;
}

static int knownWord(const jchar *text, int len) {
    return findWord(&dictionary, text, len) >= 0 || findWord(&userWords, text, len) >= 0
            || findWord(&learnedWords, text, len) >= 0;
}

static int hasCandidate(const jchar *text, int len) {
    int i;
    for (i = 0; i < candidateCount; i++) {
        if (sameWord(candidates[i].text, candidates[i].len, text, len)) {
            return 1;
        }
    }
    return 0;
}

/* Case follows the typed keys: a capital first key capitalizes, all capitals (2+) upper-case. */
static void addCandidate(const jchar *text, int len, int source) {
    Candidate *c;
    int i, allUpper = inputLen > 1;
    if (candidateCount >= MAX_CANDIDATES || len <= 0 || len >= MAX_WORD || hasCandidate(text, len)) {
        return;
    }
    c = &candidates[candidateCount++];
    memcpy(c->text, text, sizeof(jchar) * len);
    c->len = len;
    c->source = source;
    for (i = 0; i < inputLen; i++) {
        allUpper = allUpper && upperInput[i];
    }
    for (i = 0; i < len; i++) {
        if (allUpper || (i == 0 && inputLen > 0 && upperInput[0])) {
            c->text[i] = upperChar(c->text[i]);
        }
    }
}

typedef struct {
    const Word *word;
    int source;
    int exactLength;
} Match;

static int compareMatches(const void *a, const void *b) {
    const Match *x = a, *y = b;
    if (x->exactLength != y->exactLength) {
        return y->exactLength - x->exactLength;
    }
    if (x->source != y->source) {
        return y->source - x->source; /* learned, then user, then dictionary */
    }
    if (x->word->freq != y->word->freq) {
        return y->word->freq - x->word->freq;
    }
    return x->word->len - y->word->len;
}

static int prefixMatches(const Word *word) {
    int i;
    if (word->len < inputLen) {
        return 0;
    }
    for (i = 0; i < inputLen; i++) {
        if (!keyMatches(&input[i], word->text[i])) {
            return 0;
        }
    }
    return 1;
}

/* One substitution, or two neighbours swapped. */
static int oneOff(const Word *word) {
    int i, diff = 0, first = -1;
    if (word->len != inputLen) {
        return 0;
    }
    for (i = 0; i < inputLen; i++) {
        if (!keyMatches(&input[i], word->text[i])) {
            if (diff == 0) {
                first = i;
            }
            diff++;
        }
    }
    if (diff == 1) {
        return 1;
    }
    return diff == 2 && first + 1 < inputLen && keyMatches(&input[first], word->text[first + 1])
            && keyMatches(&input[first + 1], word->text[first]);
}

static void collect(Match *matches, int *count, int max, const WordList *list, int source,
        int (*test)(const Word *)) {
    int i;
    for (i = 0; i < list->count && *count < max; i++) {
        if (test(&list->items[i])) {
            matches[*count].word = &list->items[i];
            matches[*count].source = source;
            matches[*count].exactLength = list->items[i].len == inputLen;
            (*count)++;
        }
    }
}

static void addMatches(int (*test)(const Word *), int source) {
    static Match matches[4096];
    int count = 0, i;
    collect(matches, &count, 4096, &learnedWords, SOURCE_LEARNED, test);
    collect(matches, &count, 4096, &userWords, SOURCE_USER, test);
    collect(matches, &count, 4096, &dictionary, SOURCE_DICTIONARY, test);
    qsort(matches, count, sizeof(Match), compareMatches);
    for (i = 0; i < count; i++) {
        addCandidate(matches[i].word->text, matches[i].word->len, source < 0 ? matches[i].source : source);
    }
}

/* ---------- Hangul: strokes to jamo, jamo to syllables and back ---------- */

#define ARAEA 0x318D
#define JAMO_I 0x3163
#define JAMO_EU 0x3161
#define NARATGUL_STROKE 0x115A
#define NARATGUL_DOUBLE 0x115B

static const jchar INITIALS[] = {0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143, 0x3145,
        0x3146, 0x3147, 0x3148, 0x3149, 0x314A, 0x314B, 0x314C, 0x314D, 0x314E};
static const jchar FINALS[] = {0, 0x3131, 0x3132, 0x3133, 0x3134, 0x3135, 0x3136, 0x3137, 0x3139, 0x313A, 0x313B,
        0x313C, 0x313D, 0x313E, 0x313F, 0x3140, 0x3141, 0x3142, 0x3144, 0x3145, 0x3146, 0x3147, 0x3148, 0x314A,
        0x314B, 0x314C, 0x314D, 0x314E};
/* first, second, combined */
static const jchar FINAL_PAIRS[][3] = {{0x3131, 0x3145, 0x3133}, {0x3134, 0x3148, 0x3135}, {0x3134, 0x314E, 0x3136},
        {0x3139, 0x3131, 0x313A}, {0x3139, 0x3141, 0x313B}, {0x3139, 0x3142, 0x313C}, {0x3139, 0x3145, 0x313D},
        {0x3139, 0x314C, 0x313E}, {0x3139, 0x314D, 0x313F}, {0x3139, 0x314E, 0x3140}, {0x3142, 0x3145, 0x3144}};
static const jchar VOWEL_PAIRS[][3] = {{0x3157, 0x314F, 0x3158}, {0x3157, 0x3150, 0x3159}, {0x3157, 0x3163, 0x315A},
        {0x315C, 0x3153, 0x315D}, {0x315C, 0x3154, 0x315E}, {0x315C, 0x3163, 0x315F}, {0x3161, 0x3163, 0x3162},
        /* Naratgul adds i to a, eo, ya, yeo, wa and wo */
        {0x314F, 0x3163, 0x3150}, {0x3153, 0x3163, 0x3154}, {0x3151, 0x3163, 0x3152}, {0x3155, 0x3163, 0x3156},
        {0x3158, 0x3163, 0x3159}, {0x315D, 0x3163, 0x315E}};
#define STANDARD_VOWEL_PAIRS 7
#define COUNT(table) ((int) (sizeof(table) / sizeof((table)[0])))
/* Naratgul: the stroke key adds a stroke, the double key doubles a consonant */
static const jchar STROKE_ADDED[][2] = {{0x3131, 0x314B}, {0x3134, 0x3137}, {0x3137, 0x314C}, {0x3141, 0x3142},
        {0x3142, 0x314D}, {0x3145, 0x3148}, {0x3148, 0x314A}, {0x3147, 0x314E}, {0x314F, 0x3151}, {0x3153, 0x3155},
        {0x3157, 0x315B}, {0x315C, 0x3160}};
static const jchar DOUBLED[][2] = {{0x3131, 0x3132}, {0x3137, 0x3138}, {0x3142, 0x3143}, {0x3145, 0x3146},
        {0x3148, 0x3149}};
/* Chunjiin: vowels from the strokes i (I), araea (A) and eu (E), longest first */
static const struct { const char *strokes; jchar vowel; } CHUNJIIN_VOWELS[] = {
    {"AEIAI", 0x3159}, {"EAAII", 0x315E}, {"AEIA", 0x3158}, {"EAAI", 0x315D}, {"IAAI", 0x3152}, {"AAII", 0x3156},
    {"IAA", 0x3151}, {"AAI", 0x3155}, {"AAE", 0x315B}, {"EAA", 0x3160}, {"IAI", 0x3150}, {"AII", 0x3154},
    {"AEI", 0x315A}, {"EAI", 0x315F}, {"IA", 0x314F}, {"AI", 0x3153}, {"AE", 0x3157}, {"EA", 0x315C},
    {"EI", 0x3162}, {"E", 0x3161}, {"I", 0x3163}, {NULL, 0}};

static int isConsonantJamo(jchar c) {
    return c >= 0x3131 && c <= 0x314E;
}

static int isVowelJamo(jchar c) {
    return c >= 0x314F && c <= 0x3163;
}

static int indexIn(const jchar *table, int count, jchar c) {
    int i;
    for (i = 0; i < count; i++) {
        if (table[i] == c && c != 0) {
            return i;
        }
    }
    return -1;
}

static jchar pairOf(const jchar (*pairs)[3], int count, jchar first, jchar second) {
    int i;
    for (i = 0; i < count; i++) {
        if (pairs[i][0] == first && pairs[i][1] == second) {
            return pairs[i][2];
        }
    }
    return 0;
}

static jchar mapped(const jchar (*table)[2], int count, jchar c) {
    int i;
    for (i = 0; i < count; i++) {
        if (table[i][0] == c) {
            return table[i][1];
        }
    }
    return 0;
}

static int vowelPairs(void) {
    return engineMode == MODE_NARATGUL ? COUNT(VOWEL_PAIRS) : STANDARD_VOWEL_PAIRS;
}

/* Appends the jamo of one character, compound vowels and finals split into their parts. */
static int decompose(jchar c, jchar *out) {
    int n = 0, i;
    jchar parts[3];
    if (c >= 0xAC00 && c <= 0xD7A3) {
        int s = c - 0xAC00;
        parts[0] = INITIALS[s / 588];
        parts[1] = (jchar) (0x314F + (s % 588) / 28);
        parts[2] = FINALS[s % 28];
    } else {
        parts[0] = c;
        parts[1] = parts[2] = 0;
    }
    for (i = 0; i < 3; i++) {
        int j, split = 0;
        if (parts[i] == 0) {
            continue;
        }
        for (j = 0; j < COUNT(FINAL_PAIRS) && !split; j++) {
            if (FINAL_PAIRS[j][2] == parts[i]) {
                out[n++] = FINAL_PAIRS[j][0];
                out[n++] = FINAL_PAIRS[j][1];
                split = 1;
            }
        }
        for (j = 0; j < STANDARD_VOWEL_PAIRS && !split; j++) {
            if (VOWEL_PAIRS[j][2] == parts[i]) {
                out[n++] = VOWEL_PAIRS[j][0];
                out[n++] = VOWEL_PAIRS[j][1];
                split = 1;
            }
        }
        if (!split) {
            out[n++] = parts[i];
        }
    }
    return n;
}

static int decomposeText(const jchar *text, int len, jchar *out, int max) {
    int n = 0, i;
    jchar parts[6];
    for (i = 0; i < len; i++) {
        int k, count = decompose(text[i], parts);
        for (k = 0; k < count && n < max; k++) {
            out[n++] = parts[k];
        }
    }
    return n;
}

/* Composes jamo into syllables: initial, vowel and optional final, a final moving on before a vowel. */
static int compose(const jchar *jamo, int n, jchar *out) {
    int len = 0, i;
    jchar l = 0, v = 0, t = 0, t1 = 0, t2 = 0;
#define FLUSH() do { \
        if (l && v) { \
            out[len++] = (jchar) (0xAC00 + (indexIn(INITIALS, 19, l) * 21 + (v - 0x314F)) * 28 \
                    + (t ? indexIn(FINALS, 28, t) : 0)); \
        } else { \
            if (l) out[len++] = l; \
            if (v) out[len++] = v; \
        } \
        l = v = t = t1 = t2 = 0; \
    } while (0)
    for (i = 0; i < n; i++) {
        jchar c = jamo[i];
        if (isConsonantJamo(c)) {
            if (l && v && !t && indexIn(FINALS, 28, c) > 0) {
                t = t1 = c;
            } else if (t && !t2 && pairOf(FINAL_PAIRS, COUNT(FINAL_PAIRS), t, c)) {
                t = pairOf(FINAL_PAIRS, COUNT(FINAL_PAIRS), t, c);
                t2 = c;
            } else {
                FLUSH();
                if (indexIn(INITIALS, 19, c) >= 0) {
                    l = c;
                } else {
                    out[len++] = c;
                }
            }
        } else if (isVowelJamo(c)) {
            if (t) {
                jchar moving = t2 ? t2 : t1;
                t = t2 ? t1 : 0;
                FLUSH();
                l = moving;
                v = c;
            } else if (v && pairOf(VOWEL_PAIRS, vowelPairs(), v, c)) {
                v = pairOf(VOWEL_PAIRS, vowelPairs(), v, c);
            } else if (v || !l) {
                FLUSH();
                v = c;
            } else {
                v = c;
            }
        } else {
            FLUSH();
            out[len++] = c;
        }
    }
    FLUSH();
#undef FLUSH
    return len;
}

static int isChunjiinStroke(jchar c) {
    return c == JAMO_I || c == ARAEA || c == JAMO_EU;
}

/* Turns runs of Chunjiin vowel strokes into vowels; a stroke no vowel takes stays as it is. */
static int chunjiinVowels(jchar *jamo, int n) {
    jchar out[MAX_KEYS * 2];
    int len = 0, i = 0;
    while (i < n) {
        int run = 0, k, matched = 0;
        char strokes[MAX_KEYS + 1];
        while (i + run < n && isChunjiinStroke(jamo[i + run])) {
            strokes[run] = jamo[i + run] == JAMO_I ? 'I' : jamo[i + run] == ARAEA ? 'A' : 'E';
            run++;
        }
        strokes[run] = 0;
        if (run == 0) {
            out[len++] = jamo[i++];
            continue;
        }
        for (k = 0; CHUNJIIN_VOWELS[k].strokes != NULL && !matched; k++) {
            size_t size = strlen(CHUNJIIN_VOWELS[k].strokes);
            if (strncmp(strokes, CHUNJIIN_VOWELS[k].strokes, size) == 0) {
                out[len++] = CHUNJIIN_VOWELS[k].vowel;
                i += (int) size;
                matched = 1;
            }
        }
        if (!matched) {
            out[len++] = jamo[i++];
        }
    }
    memcpy(jamo, out, sizeof(jchar) * len);
    return len;
}

/* The jamo the pressed keys stand for: repeated presses of a key cycle through its characters. */
static int strokesToJamo(jchar *out) {
    int n = 0, i, lastKey = -2, taps = 0;
    for (i = 0; i < inputLen; i++) {
        InputKey *key = &input[i];
        jchar c = key->chars[0];
        if (c == NARATGUL_STROKE || c == NARATGUL_DOUBLE) {
            jchar changed = n > 0 ? (c == NARATGUL_STROKE ? mapped(STROKE_ADDED, COUNT(STROKE_ADDED), out[n - 1])
                    : mapped(DOUBLED, COUNT(DOUBLED), out[n - 1])) : 0;
            if (changed) {
                out[n - 1] = changed;
            }
            lastKey = -2;
        } else if (key->exact || key->count < 2 || engineMode == MODE_HANGUL_QWERTY
                || engineMode == MODE_NARATGUL || (engineMode == MODE_CHUNJIIN && isChunjiinStroke(c))) {
            out[n++] = c;
            lastKey = -2;
        } else if (key->keyId == lastKey) {
            taps++;
            out[n - 1] = key->chars[taps % key->count];
        } else {
            taps = 0;
            out[n++] = c;
            lastKey = key->keyId;
        }
    }
    if (engineMode == MODE_CHUNJIIN) {
        n = chunjiinVowels(out, n);
    }
    return n;
}

static int hangulComposing(jchar *out) {
    jchar jamo[MAX_KEYS * 2];
    return compose(jamo, strokesToJamo(jamo), out);
}

static jchar typedJamo[MAX_KEYS * 3];
static int typedJamoLen;

static int hangulPrefix(const Word *word) {
    jchar jamo[MAX_WORD * 3];
    int n = decomposeText(word->text, word->len, jamo, MAX_WORD * 3);
    return n >= typedJamoLen && memcmp(jamo, typedJamo, sizeof(jchar) * typedJamoLen) == 0;
}

/* ---------- Chinese: pinyin, bopomofo, strokes and Changjie to characters and phrases ---------- */

static void buildCandidates(void);

enum { CP_PINYIN = 0, CP_BPMF, CP_STROKE, CP_DOUBLE_PINYIN, CP_CANGJIE, CP_QUICK_CANGJIE };
#define TONE_BASE 0xB0
#define DELIMITER 0x1A

/* simplified, traditional, pinyin with tones, bopomofo, strokes (1-5), Changjie */
static const struct { const char *simp, *trad, *pinyin, *bopomofo, *strokes, *cangjie; } CHINESE_CHARS[] = {
    {"你", "你", "ni3", "ㄋㄧ", "3235234", "onf"}, {"好", "好", "hao3", "ㄏㄠ", "531521", "vnd"},
    {"中", "中", "zhong1", "ㄓㄨㄥ", "2512", "l"}, {"国", "國", "guo2", "ㄍㄨㄛ", "25112141", "wirm"},
    {"我", "我", "wo3", "ㄨㄛ", "3121534", "hqi"}, {"们", "們", "men5", "ㄇㄣ", "32425", "oan"},
    {"是", "是", "shi4", "ㄕ", "251112134", "amyo"}, {"的", "的", "de5", "ㄉㄜ", "32511354", "hapi"},
    {"人", "人", "ren2", "ㄖㄣ", "34", "o"}, {"大", "大", "da4", "ㄉㄚ", "134", "k"},
    {"谢", "謝", "xie4", "ㄒㄧㄝ", "4532511", "yhhi"}, {"学", "學", "xue2", "ㄒㄩㄝ", "44545521", "hbnd"},
    {"生", "生", "sheng1", "ㄕㄥ", "31121", "hqm"}, {"朋", "朋", "peng2", "ㄆㄥ", "35113511", "bb"},
    {"友", "友", "you3", "ㄧㄡ", "1354", "ke"}, {"再", "再", "zai4", "ㄗㄞ", "125121", "mgb"},
    {"见", "見", "jian4", "ㄐㄧㄢ", "2535", "buhu"}, {"天", "天", "tian1", "ㄊㄧㄢ", "1134", "mk"},
    {"气", "氣", "qi4", "ㄑㄧ", "3115", "onf"}, {"老", "老", "lao3", "ㄌㄠ", "121335", "jkp"},
    {"师", "師", "shi1", "ㄕ", "2312252", "hrmlb"}, {"家", "家", "jia1", "ㄐㄧㄚ", "445135334", "jmso"},
    {"十", "十", "shi2", "ㄕ", "12", "j"}, {"一", "一", "yi1", "ㄧ", "1", "m"},
    {"日", "日", "ri4", "ㄖ", "2511", "a"}, {"木", "木", "mu4", "ㄇㄨ", "1234", "d"},
    {"口", "口", "kou3", "ㄎㄡ", "251", "r"}, {"山", "山", "shan1", "ㄕㄢ", "252", "u"},
    {"时", "時", "shi2", "ㄕ", "2511124", "aggi"}, {"种", "種", "zhong3", "ㄓㄨㄥ", "312342512", "hdhgf"},
    {"泥", "泥", "ni2", "ㄋㄧ", "441513315", "esp"}, {"号", "號", "hao4", "ㄏㄠ", "25115", "rmrys"},
    {"过", "過", "guo4", "ㄍㄨㄛ", "124454", "ybbr"}, {"门", "門", "men2", "ㄇㄣ", "425", "ansl"},
    {NULL, NULL, NULL, NULL, NULL, NULL}
};
static const char *CHINESE_PHRASES[] = {"你好", "中国", "我们", "谢谢", "学生", "朋友", "再见", "天气", "老师", "大家",
        "中国人", "是的", NULL};

typedef struct {
    jchar text[8];
    int len;
    char syllables[8][16];  /* pinyin without tone, or bopomofo in UTF-8 */
    int tones[8];
    int count;
    char strokes[16];
    char cangjie[8];
    int freq, user;
} ChineseEntry;

static ChineseEntry chinese[128];
static int chineseCount;
static int chineseMode, chineseTraditional, mohuPairs, chineseBilingual;
static jchar selection[MAX_WORD];
static int selectionLen;
static struct { int textLen; InputKey keys[MAX_KEYS]; int keyCount; } selections[MAX_WORD];
static int selectionCount;
static int candidateKeys[MAX_CANDIDATES];
static WordList chineseUserWords;
static jchar chineseContext[128];
static int chineseContextLen;

static int charRow(jchar c, int traditional) {
    int i;
    jchar text[4];
    for (i = 0; CHINESE_CHARS[i].simp != NULL; i++) {
        if (utf8ToUtf16(traditional ? CHINESE_CHARS[i].trad : CHINESE_CHARS[i].simp, text, 4) == 1 && text[0] == c) {
            return i;
        }
    }
    return -1;
}

/* Fills an entry from its characters' readings; 0 when a character is not in the table. */
static int chineseEntry(ChineseEntry *e, const jchar *text, int len, int freq, int user) {
    int i;
    if (len <= 0 || len > 8) {
        return 0;
    }
    memset(e, 0, sizeof(ChineseEntry));
    for (i = 0; i < len; i++) {
        int row = charRow(text[i], chineseTraditional);
        const char *reading;
        size_t n;
        if (row < 0) {
            return 0;
        }
        reading = chineseMode == CP_BPMF ? CHINESE_CHARS[row].bopomofo : CHINESE_CHARS[row].pinyin;
        n = strcspn(reading, "12345");
        snprintf(e->syllables[i], sizeof(e->syllables[i]), "%.*s", (int) n, reading);
        e->tones[i] = atoi(CHINESE_CHARS[row].pinyin + strcspn(CHINESE_CHARS[row].pinyin, "12345"));
        if (len == 1) {
            snprintf(e->strokes, sizeof(e->strokes), "%s", CHINESE_CHARS[row].strokes);
            snprintf(e->cangjie, sizeof(e->cangjie), "%s", CHINESE_CHARS[row].cangjie);
        }
    }
    memcpy(e->text, text, sizeof(jchar) * len);
    e->len = e->count = len;
    e->freq = freq;
    e->user = user;
    return 1;
}

static void loadChinese(void) {
    int i;
    jchar text[8];
    chineseCount = 0;
    for (i = 0; CHINESE_PHRASES[i] != NULL; i++) {
        int len = utf8ToUtf16(CHINESE_PHRASES[i], text, 8), k;
        for (k = 0; k < len && chineseTraditional; k++) {
            int row = charRow(text[k], 0);
            utf8ToUtf16(CHINESE_CHARS[row].trad, &text[k], 1);
        }
        chineseCount += chineseEntry(&chinese[chineseCount], text, len, 1000 - i, 0);
    }
    for (i = 0; CHINESE_CHARS[i].simp != NULL; i++) {
        int len = utf8ToUtf16(chineseTraditional ? CHINESE_CHARS[i].trad : CHINESE_CHARS[i].simp, text, 8);
        chineseCount += chineseEntry(&chinese[chineseCount], text, len, 500 - i, 0);
    }
    for (i = 0; i < chineseUserWords.count && chineseCount < 128; i++) {
        chineseCount += chineseEntry(&chinese[chineseCount], chineseUserWords.items[i].text,
                chineseUserWords.items[i].len, 0, 1);
    }
}

static int isToneKey(const InputKey *k) {
    return k->exact && k->chars[0] > TONE_BASE && k->chars[0] <= TONE_BASE + 5;
}

static int isDelimiterKey(const InputKey *k) {
    return k->exact && k->chars[0] == DELIMITER;
}

/* Adds the first headLen characters of head followed by tail. */
static void addSpelling(char out[][16], int *count, const char *head, int headLen, const char *tail) {
    char spelling[16];
    snprintf(spelling, sizeof(spelling), "%.*s%s", headLen, head, tail);
    memcpy(out[(*count)++], spelling, sizeof(spelling));
}

/* The spellings a syllable also stands for under the fuzzy-pinyin pairs that are on. */
static int syllableAlternatives(const char *syllable, char out[][16]) {
    static const struct { int pair; const char *a, *b; } INITIALS_PAIRS[] = {
        {0x001, "zh", "z"}, {0x002, "ch", "c"}, {0x004, "sh", "s"}, {0x008, "n", "l"}, {0x010, "r", "l"},
        {0x020, "f", "h"}, {0x040, "h", "l"}, {0x080, "g", "k"}};
    static const struct { int pair; const char *a, *b; } FINAL_PAIRS_[] = {
        {0x100, "ang", "an"}, {0x200, "eng", "en"}, {0x400, "ing", "in"}};
    int count = 1, i, j, n;
    snprintf(out[0], 16, "%s", syllable);
    if (chineseMode != CP_PINYIN) {
        return 1;
    }
    for (i = 0; i < 8; i++) {
        if (!(mohuPairs & INITIALS_PAIRS[i].pair)) {
            continue;
        }
        for (j = 0, n = count; j < n && count < 8; j++) {
            size_t la = strlen(INITIALS_PAIRS[i].a), lb = strlen(INITIALS_PAIRS[i].b);
            if (strncmp(out[j], INITIALS_PAIRS[i].a, la) == 0) {
                addSpelling(out, &count, INITIALS_PAIRS[i].b, (int) lb, out[j] + la);
            } else if (strncmp(out[j], INITIALS_PAIRS[i].b, lb) == 0 && !(lb == 1 && out[j][1] == 'h')) {
                addSpelling(out, &count, INITIALS_PAIRS[i].a, (int) la, out[j] + lb);
            }
        }
    }
    for (i = 0; i < 3; i++) {
        if (!(mohuPairs & FINAL_PAIRS_[i].pair)) {
            continue;
        }
        for (j = 0, n = count; j < n && count < 8; j++) {
            size_t len = strlen(out[j]), la = strlen(FINAL_PAIRS_[i].a), lb = strlen(FINAL_PAIRS_[i].b);
            if (len > la && strcmp(out[j] + len - la, FINAL_PAIRS_[i].a) == 0) {
                addSpelling(out, &count, out[j], (int) (len - la), FINAL_PAIRS_[i].b);
            } else if (len > lb && strcmp(out[j] + len - lb, FINAL_PAIRS_[i].b) == 0) {
                addSpelling(out, &count, out[j], (int) (len - lb), FINAL_PAIRS_[i].a);
            }
        }
    }
    return count;
}

static jchar spellPath[MAX_KEYS], bestPath[MAX_KEYS];

/* Keys consumed when the entry's syllables match from key k: inputLen when the keys run out
   inside the entry, fewer when the entry ends first; -1 when they do not match. */
static int matchSyllables(const ChineseEntry *e, int s, int k) {
    char spellings[8][16];
    int alternatives, a, best = -1;
    if (k == inputLen) {
        return inputLen;
    }
    if (s == e->count) {
        return k;
    }
    if (s > 0 && isDelimiterKey(&input[k])) {
        k++;
        if (k == inputLen) {
            return inputLen;
        }
    }
    alternatives = syllableAlternatives(e->syllables[s], spellings);
    for (a = 0; a < alternatives; a++) {
        jchar sp[16];
        int n = utf8ToUtf16(spellings[a], sp, 16), j = 0, kk = k, r;
        while (j < n && kk < inputLen && !isToneKey(&input[kk]) && !isDelimiterKey(&input[kk])
                && keyMatches(&input[kk], sp[j])) {
            spellPath[kk++] = sp[j++];
        }
        if (kk == inputLen && j > 0) {
            return inputLen;
        }
        if (j < n) {
            continue;
        }
        if (kk < inputLen && isToneKey(&input[kk])) {
            if (input[kk].chars[0] - TONE_BASE != e->tones[s]) {
                continue;
            }
            spellPath[kk] = input[kk].chars[0];
            kk++;
        }
        r = matchSyllables(e, s + 1, kk);
        if (r > best) {
            best = r;
        }
        if (best == inputLen) {
            break;
        }
    }
    return best;
}

static int matchCode(const char *code) {
    int i, n = (int) strlen(code);
    if (inputLen > n) {
        return -1;
    }
    for (i = 0; i < inputLen; i++) {
        jchar c = input[i].chars[0];
        if (chineseMode == CP_STROKE ? !(c == 6 || c == (jchar) (code[i] - '0')) : lowerChar(c) != (jchar) code[i]) {
            return -1;
        }
    }
    return inputLen;
}

static int matchChinese(const ChineseEntry *e) {
    char quick[3];
    if (chineseMode == CP_STROKE) {
        return e->strokes[0] ? matchCode(e->strokes) : -1;
    }
    if (chineseMode == CP_CANGJIE) {
        return e->cangjie[0] ? matchCode(e->cangjie) : -1;
    }
    if (chineseMode == CP_QUICK_CANGJIE) {
        size_t n = strlen(e->cangjie);
        if (n == 0) {
            return -1;
        }
        quick[0] = e->cangjie[0];
        quick[1] = n > 1 ? e->cangjie[n - 1] : 0;
        quick[2] = 0;
        return matchCode(quick);
    }
    return matchSyllables(e, 0, 0);
}

typedef struct {
    int entry, keys, exact;
    jchar path[MAX_KEYS];
} ChineseMatch;

/* Full matches of the typed length first, then longer ones, then those covering fewer keys. */
static int compareChinese(const void *a, const void *b) {
    const ChineseMatch *x = a, *y = b;
    int rx = x->keys * 4 + x->exact * 2 + chinese[x->entry].user;
    int ry = y->keys * 4 + y->exact * 2 + chinese[y->entry].user;
    if (rx != ry) {
        return ry - rx;
    }
    return chinese[y->entry].freq - chinese[x->entry].freq;
}

static void chineseCandidates(void) {
    static ChineseMatch matches[256];
    int count = 0, i;
    for (i = 0; i < chineseCount && count < 256; i++) {
        int k = matchChinese(&chinese[i]);
        if (k > 0) {
            int letters = 0, s;
            jchar sp[16];
            for (s = 0; s < chinese[i].count; s++) {
                letters += utf8ToUtf16(chinese[i].syllables[s], sp, 16);
            }
            matches[count].entry = i;
            matches[count].keys = k;
            matches[count].exact = k == inputLen
                    && (chineseMode != CP_PINYIN && chineseMode != CP_BPMF ? 1 : letters <= inputLen);
            memcpy(matches[count].path, spellPath, sizeof(jchar) * inputLen);
            count++;
        }
    }
    qsort(matches, count, sizeof(ChineseMatch), compareChinese);
    if (count > 0) {
        memcpy(bestPath, matches[0].path, sizeof(jchar) * inputLen);
    }
    for (i = 0; i < count && candidateCount < MAX_CANDIDATES; i++) {
        const ChineseEntry *e = &chinese[matches[i].entry];
        candidateKeys[candidateCount] = matches[i].keys;
        addCandidate(e->text, e->len, e->user ? SOURCE_USER : SOURCE_DICTIONARY);
    }
}

/* The spell: typed letters, or the best match's letters for keys with several; strokes as stroke glyphs. */
static int chineseComposing(jchar *out, int max) {
    int i, len = 0, exactLetters = 1;
    for (i = 0; i < inputLen; i++) {
        exactLetters = exactLetters && input[i].exact;
    }
    if (!exactLetters) {
        buildCandidates();
    }
    for (i = 0; i < inputLen && len < max; i++) {
        jchar c = input[i].chars[0];
        if (chineseMode == CP_STROKE && c >= 1 && c <= 6) {
            static const jchar STROKES[] = {0x31D0, 0x31D1, 0x31D2, 0x31D4, 0x31D5, '*'};
            c = STROKES[c - 1];
        } else if (!input[i].exact) {
            c = candidateCount > 0 && candidateKeys[0] == inputLen ? bestPath[i] : input[i].chars[1];
        }
        out[len++] = c;
    }
    return len;
}

static void buildCandidates(void) {
    jchar typed[MAX_KEYS];
    int i;
    candidatesFromTrace = 0;
    candidateCount = 0;
    defaultIndex = 0;
    if (inputLen == 0) {
        return;
    }
    if (engineMode == MODE_CHINESE) {
        chineseCandidates();
    } else if (engineMode != MODE_ALPHA) {
        jchar composed[MAX_KEYS * 2];
        int len = hangulComposing(composed);
        addCandidate(composed, len, SOURCE_TYPED);
        typedJamoLen = decomposeText(composed, len, typedJamo, MAX_KEYS * 3);
        addMatches(hangulPrefix, -1);
    } else if (allExact()) {
        for (i = 0; i < inputLen; i++) {
            typed[i] = input[i].chars[0];
        }
        addCandidate(typed, inputLen, SOURCE_TYPED);
        /* keep the typed case for the typed word itself */
        memcpy(candidates[0].text, typed, sizeof(jchar) * inputLen);
        addMatches(prefixMatches, -1);
        if (inputLen >= 3) {
            int before = candidateCount;
            addMatches(oneOff, -1);
            if (autoCorrectionLevel > 0 && before < candidateCount && !knownWord(typed, inputLen)
                    && before == 1) {
                defaultIndex = before;
            }
        }
    } else {
        addMatches(prefixMatches, -1);
        if (candidateCount == 0) {
            /* no word fits: the first letter of each key */
            for (i = 0; i < inputLen; i++) {
                int j;
                typed[i] = input[i].chars[0];
                for (j = 0; j < input[i].count; j++) {
                    if (upperChar(input[i].chars[j]) != input[i].chars[j]) {
                        typed[i] = input[i].chars[j];
                        break;
                    }
                }
            }
            addCandidate(typed, inputLen, SOURCE_TYPED);
        }
    }
}

static int composingWord(jchar *out, int max) {
    int i, len = 0;
    if (candidatesFromTrace) {
        return 0;
    }
    if (engineMode == MODE_CHINESE) {
        return chineseComposing(out, max);
    }
    if (engineMode != MODE_ALPHA) {
        jchar composed[MAX_KEYS * 2];
        len = hangulComposing(composed);
        memcpy(out, composed, sizeof(jchar) * (len < max ? len : max));
        return len < max ? len : max;
    }
    if (allExact()) {
        for (i = 0; i < inputLen && i < max; i++) {
            out[len++] = input[i].chars[0];
        }
        return len;
    }
    buildCandidates();
    for (i = 0; i < inputLen && i < max && candidateCount > 0; i++) {
        out[len++] = candidates[0].text[i];
    }
    return len;
}

static void learn(const jchar *text, int len) {
    int index = findWord(&learnedWords, text, len);
    if (index >= 0) {
        learnedWords.items[index].freq++;
    } else if (len > 0) {
        addWord(&learnedWords, text, len, 1);
    }
}

/* ---------- key layout, keys and traces ---------- */

static LayoutKey *layoutKey(int id) {
    int i;
    for (i = 0; i < layoutCount; i++) {
        if (layout[i].id == id) {
            return &layout[i];
        }
    }
    return NULL;
}

static int keyAt(int x, int y) {
    int i, best = -1;
    long bestDistance = -1;
    for (i = 0; i < layoutCount; i++) {
        LayoutKey *k = &layout[i];
        long dx, dy, distance;
        if (x >= k->left && x < k->right && y >= k->top && y < k->bottom) {
            return k->id;
        }
        dx = x - (k->left + k->right) / 2;
        dy = y - (k->top + k->bottom) / 2;
        distance = dx * dx + dy * dy;
        if (bestDistance < 0 || distance < bestDistance) {
            bestDistance = distance;
            best = k->id;
        }
    }
    return best;
}

static int addInput(const jchar *chars, int count, int exact, int upper) {
    int i;
    if (inputLen >= MAX_KEYS || count <= 0) {
        return 0;
    }
    if (count > MAX_CHARS) {
        count = MAX_CHARS;
    }
    candidatesFromTrace = 0;
    for (i = 0; i < count; i++) {
        input[inputLen].chars[i] = exact ? chars[i] : lowerChar(chars[i]);
    }
    input[inputLen].count = count;
    input[inputLen].exact = exact;
    input[inputLen].keyId = -1;
    upperInput[inputLen] = upper;
    inputLen++;
    return 1;
}

/* A key pressed by index: its letter set on a phone pad, the shifted jamo on Korean QWERTY. */
static int pressKey(LayoutKey *key) {
    int added;
    if (key == NULL || key->function != 0 || key->normalLen == 0) {
        return 0;
    }
    if (engineMode == MODE_CHINESE) {
        /* a phone-pad key (digit first) stands for its letters or symbols, any other for its first character */
        int ambiguous = key->normal[0] >= '0' && key->normal[0] <= '9' && key->normalLen > 1;
        added = addInput(key->normal, ambiguous ? key->normalLen : 1, !ambiguous, 0);
    } else if (engineMode == MODE_HANGUL_QWERTY) {
        jchar c = shiftState != 0 && key->shiftedLen > 0 ? key->shifted[0] : key->normal[0];
        added = addInput(&c, 1, 1, 0);
    } else if (engineMode == MODE_ALPHA) {
        added = addInput(key->normal, key->normalLen, key->normalLen == 1, shiftState != 0);
    } else {
        added = addInput(key->normal, key->normalLen, 0, 0);
    }
    if (added) {
        input[inputLen - 1].keyId = key->id;
    }
    return added;
}

static int tapKey(LayoutKey *key) {
    jchar c;
    if (key == NULL || key->function != 0 || key->normalLen == 0) {
        return 0;
    }
    if (shiftState != 0 && key->shiftedLen > 0) {
        c = key->shifted[0];
    } else {
        c = shiftState != 0 ? upperChar(key->normal[0]) : key->normal[0];
    }
    return addInput(&c, 1, 1, isUpper(c));
}

static int keyHolds(const LayoutKey *key, jchar c) {
    int i;
    for (i = 0; i < key->normalLen; i++) {
        if (lowerChar(key->normal[i]) == lowerChar(c)) {
            return 1;
        }
    }
    return 0;
}

static int traceKeys[MAX_PATH];
static int traceKeyCount;

/* The word's letters lie in order on the crossed keys, first and last on the end keys. */
static int traceMatches(const Word *word) {
    int k = 0, i;
    LayoutKey *first, *last;
    if (word->len < 2 || traceKeyCount < 2) {
        return 0;
    }
    first = layoutKey(traceKeys[0]);
    last = layoutKey(traceKeys[traceKeyCount - 1]);
    if (first == NULL || last == NULL || !keyHolds(first, word->text[0])
            || !keyHolds(last, word->text[word->len - 1])) {
        return 0;
    }
    for (i = 0; i < word->len; i++) {
        while (k < traceKeyCount) {
            LayoutKey *key = layoutKey(traceKeys[k]);
            if (key != NULL && keyHolds(key, word->text[i])) {
                break;
            }
            k++;
        }
        if (k == traceKeyCount) {
            return 0;
        }
    }
    return 1;
}

static void finishTrace(void) {
    int i, savedLen = inputLen;
    traceKeyCount = 0;
    for (i = 0; i < pathLen; i++) {
        int id = keyAt((int) pathX[i], (int) pathY[i]);
        if (id >= 0 && (traceKeyCount == 0 || traceKeys[traceKeyCount - 1] != id)) {
            traceKeys[traceKeyCount++] = id;
        }
    }
    inputLen = 0;
    candidateCount = 0;
    defaultIndex = 0;
    addMatches(traceMatches, -1);
    inputLen = savedLen;
    candidatesFromTrace = 1;
}

/* ---------- shared engine calls ---------- */

static void resetEngine(void) {
    layoutCount = 0;
    inputLen = 0;
    candidateCount = 0;
    candidatesFromTrace = 0;
    pathLen = 0;
    pathMoved = 0;
    shiftState = 0;
    contextLen = 0;
}

static jboolean initialize(JNIEnv *env, jobject thiz, jint ldbId, jstring ldbPath, int mode) {
    char path[1024];
    int i;
    jclass cls;
    jmethodID loadData;
    resetEngine();
    engineLdbId = ldbId;
    engineMode = mode;
    clearWords(&dictionary);
    path[0] = 0;
    if (ldbPath != NULL) {
        const char *p = (*env)->GetStringUTFChars(env, ldbPath, NULL);
        snprintf(path, sizeof(path), "%s", p);
        (*env)->ReleaseStringUTFChars(env, ldbPath, p);
    }
    if (path[0] == 0 || !loadWordFile(&dictionary, path, 1)) {
        const char **words = (ldbId & 0xff) == 0x09 ? ENGLISH_WORDS : (ldbId & 0xff) == 0x12 ? KOREAN_WORDS : NULL;
        jchar text[MAX_WORD];
        int count = 0;
        while (words != NULL && words[count] != NULL) {
            count++;
        }
        for (i = 0; i < count; i++) {
            int len = utf8ToUtf16(words[i], text, MAX_WORD - 1);
            if (findWord(&dictionary, text, len) < 0) {
                addWord(&dictionary, text, len, count - i);
            }
        }
    }
    cls = (*env)->GetObjectClass(env, thiz);
    loadData = (*env)->GetMethodID(env, cls, "callbackKDBLoadData", "()V");
    if (loadData != NULL) {
        (*env)->CallVoidMethod(env, thiz, loadData);
    }
    return JNI_TRUE;
}

static void copyOut(JNIEnv *env, jcharArray array, const jchar *text, int len) {
    int size = array != NULL ? (*env)->GetArrayLength(env, array) : 0;
    if (len > size) {
        len = size;
    }
    if (len > 0) {
        (*env)->SetCharArrayRegion(env, array, 0, len, text);
    }
}

static jboolean getWord(JNIEnv *env, jint index, jcharArray word, jcharArray sub, jintArray results) {
    jint info[4] = {0, 0, 0, 0};
    (void) sub;
    if (index < 0 || index >= candidateCount) {
        return JNI_FALSE;
    }
    copyOut(env, word, candidates[index].text, candidates[index].len);
    info[0] = candidates[index].len;
    info[3] = candidates[index].source;
    (*env)->SetIntArrayRegion(env, results, 0, 4, info);
    return JNI_TRUE;
}

static jboolean reselect(JNIEnv *env, jcharArray text, jint len, jintArray out) {
    jchar word[MAX_KEYS];
    jint info[4];
    int i;
    if (len <= 0 || len > MAX_KEYS) {
        return JNI_FALSE;
    }
    (*env)->GetCharArrayRegion(env, text, 0, len, word);
    inputLen = 0;
    for (i = 0; i < len; i++) {
        addInput(&word[i], 1, 1, isUpper(word[i]));
    }
    buildCandidates();
    info[0] = candidateCount;
    info[1] = defaultIndex;
    info[2] = defaultIndex != 0;
    info[3] = knownWord(word, len);
    (*env)->SetIntArrayRegion(env, out, 0, 4, info);
    return JNI_TRUE;
}

static void addLayoutKey(JNIEnv *env, int id, int left, int top, int right, int bottom, int function,
        int len1, int len2, jcharArray normal, jcharArray shifted) {
    LayoutKey *key;
    if (layoutCount >= MAX_LAYOUT) {
        return;
    }
    key = &layout[layoutCount++];
    memset(key, 0, sizeof(LayoutKey));
    key->id = id;
    key->left = left;
    key->top = top;
    key->right = right;
    key->bottom = bottom;
    key->function = function;
    key->normalLen = len1 > MAX_CHARS ? MAX_CHARS : len1;
    key->shiftedLen = len2 > MAX_CHARS ? MAX_CHARS : len2;
    if (normal != NULL && key->normalLen > 0) {
        (*env)->GetCharArrayRegion(env, normal, 0, key->normalLen, key->normal);
    }
    if (shifted != NULL && key->shiftedLen > 0) {
        (*env)->GetCharArrayRegion(env, shifted, 0, key->shiftedLen, key->shifted);
    }
}

static void noteSelection(JNIEnv *env, jcharArray contextBuffer, jint contextLength, jint index, jint length) {
    jchar text[256];
    if (contextBuffer == NULL || index < 0 || length <= 0 || length >= MAX_WORD || index + length > contextLength
            || contextLength > 256) {
        return;
    }
    (*env)->GetCharArrayRegion(env, contextBuffer, 0, contextLength, text);
    learn(text + index, length);
}

/* Splits typed Hangul back into the keys that make it. */
static int decodeHangul(JNIEnv *env, jcharArray in, jint inLength, jcharArray out, jintArray outInfo) {
    jchar text[MAX_KEYS], keys[MAX_KEYS * 3];
    jint info[1];
    int i, n;
    if (inLength <= 0 || inLength > MAX_KEYS) {
        return 0;
    }
    (*env)->GetCharArrayRegion(env, in, 0, inLength, text);
    for (i = 0; i < inLength; i++) {
        if (!(text[i] >= 0xAC00 && text[i] <= 0xD7A3) && !isConsonantJamo(text[i]) && !isVowelJamo(text[i])) {
            return 0;
        }
    }
    n = decomposeText(text, inLength, keys, MAX_KEYS * 3);
    copyOut(env, out, keys, n);
    info[0] = n < (*env)->GetArrayLength(env, out) ? n : (*env)->GetArrayLength(env, out);
    (*env)->SetIntArrayRegion(env, outInfo, 0, 1, info);
    return n > 0;
}

/* ---------- JNI: functions the driver classes share ---------- */

/* The key layout the driver sends from callbackKDBLoadData. */
#define LAYOUT(C) \
JNIEXPORT jboolean JNICALL Java_com_lge_ime_solution_text_##C##_setKeyboardInfo(JNIEnv *env, jobject thiz, \
        jint keyboardId, jint width, jint height) { \
    layoutCount = 0; keyboardWidth = width; keyboardHeight = height; return JNI_TRUE; } \
JNIEXPORT void JNICALL Java_com_lge_ime_solution_text_##C##_addNormalKeyLayout(JNIEnv *env, jobject thiz, \
        jint id, jint left, jint top, jint right, jint bottom, jint len1, jint len2, jcharArray n, jcharArray s) { \
    addLayoutKey(env, id, left, top, right, bottom, 0, len1, len2, n, s); } \
JNIEXPORT void JNICALL Java_com_lge_ime_solution_text_##C##_addFunctionKeyLayout(JNIEnv *env, jobject thiz, \
        jint id, jint left, jint top, jint right, jint bottom, jint code) { \
    addLayoutKey(env, id, left, top, right, bottom, code == 0 ? -1 : code, 0, 0, NULL, NULL); }

/* Keys and candidates, the same for every driver class. */
#define KEYS(C) \
JNIEXPORT jint JNICALL Java_com_lge_ime_solution_text_##C##_buildWords(JNIEnv *env, jobject thiz) { \
    if (!candidatesFromTrace) { buildCandidates(); } return candidateCount; } \
JNIEXPORT jboolean JNICALL Java_com_lge_ime_solution_text_##C##_nativeAddExplicitSymbol(JNIEnv *env, \
        jobject thiz, jchar symbol, jint time, jboolean caseSensitive) { \
    return addInput(&symbol, 1, 1, isUpper(symbol)) ? JNI_TRUE : JNI_FALSE; } \
JNIEXPORT jint JNICALL Java_com_lge_ime_solution_text_##C##_getKeyCount(JNIEnv *env, jobject thiz) { \
    return inputLen; } \
JNIEXPORT jboolean JNICALL Java_com_lge_ime_solution_text_##C##_nativeGetWord(JNIEnv *env, jobject thiz, \
        jint index, jcharArray word, jcharArray sub, jintArray results) { \
    return getWord(env, index, word, sub, results); }

#define CORE(C) \
LAYOUT(C) \
KEYS(C) \
JNIEXPORT void JNICALL Java_com_lge_ime_solution_text_##C##_terminateEngine(JNIEnv *env, jobject thiz) { \
    resetEngine(); } \
JNIEXPORT jint JNICALL Java_com_lge_ime_solution_text_##C##_getDefaultWordIndex(JNIEnv *env, jobject thiz) { \
    return defaultIndex; } \
JNIEXPORT void JNICALL Java_com_lge_ime_solution_text_##C##_noteWordChanged(JNIEnv *env, jobject thiz, \
        jcharArray contextBuffer, jint contextLength, jint index, jint length, jcharArray old, jint oldLength) { \
    noteSelection(env, contextBuffer, contextLength, index, length); } \
JNIEXPORT void JNICALL Java_com_lge_ime_solution_text_##C##_setNextWordPrediction(JNIEnv *env, jobject thiz, \
        jboolean enabled) { \
    nextWordPrediction = enabled; } \
JNIEXPORT jboolean JNICALL Java_com_lge_ime_solution_text_##C##_clearOneKey(JNIEnv *env, jobject thiz) { \
    if (inputLen == 0) { return JNI_FALSE; } inputLen--; candidatesFromTrace = 0; return JNI_TRUE; } \
JNIEXPORT jboolean JNICALL Java_com_lge_ime_solution_text_##C##_clearAllKey(JNIEnv *env, jobject thiz) { \
    inputLen = 0; candidateCount = 0; candidatesFromTrace = 0; return JNI_TRUE; } \
JNIEXPORT void JNICALL Java_com_lge_ime_solution_text_##C##_setEmojiSuggestion(JNIEnv *env, jobject thiz, \
        jboolean enabled) { \
    emojiSuggestion = enabled; } \
JNIEXPORT void JNICALL Java_com_lge_ime_solution_text_##C##_fillContextBuffer(JNIEnv *env, jobject thiz, \
        jcharArray buffer, jint length) { \
    contextLen = length > 256 ? 256 : length; \
    if (contextLen > 0) (*env)->GetCharArrayRegion(env, buffer, 0, contextLen, context); } \
JNIEXPORT jboolean JNICALL Java_com_lge_ime_solution_text_##C##_shouldRemoveSpaceBeforeSelectSuggestion( \
        JNIEnv *env, jobject thiz, jint index) { \
    return index >= 0 && index < candidateCount && candidates[index].len > 0 && candidates[index].text[0] != 0 \
            && candidates[index].text[0] < 128 && strchr(".,!?;:'", (int) candidates[index].text[0]) != NULL; } \
JNIEXPORT void JNICALL Java_com_lge_ime_solution_text_##C##_onSuggestionSelected(JNIEnv *env, jobject thiz, \
        jint index, jboolean space) { \
    if (index >= 0 && index < candidateCount) learn(candidates[index].text, candidates[index].len); }

#define SHIFTS(C) \
JNIEXPORT void JNICALL Java_com_lge_ime_solution_text_##C##_setShifted(JNIEnv *env, jobject thiz) { \
    shiftState = 1; } \
JNIEXPORT void JNICALL Java_com_lge_ime_solution_text_##C##_setCapsLock(JNIEnv *env, jobject thiz) { \
    shiftState = 2; } \
JNIEXPORT void JNICALL Java_com_lge_ime_solution_text_##C##_setUnShifted(JNIEnv *env, jobject thiz) { \
    shiftState = 0; }

#define COMPOSING(C) \
JNIEXPORT jint JNICALL Java_com_lge_ime_solution_text_##C##_nativeGetComposingWord(JNIEnv *env, jobject thiz, \
        jcharArray buffer) { \
    jchar word[MAX_KEYS * 2]; int len = composingWord(word, MAX_KEYS * 2); copyOut(env, buffer, word, len); return len; }

#define AUTO_CORRECTING(C) \
JNIEXPORT jboolean JNICALL Java_com_lge_ime_solution_text_##C##_setAutoCorrectionLevel(JNIEnv *env, \
        jobject thiz, jint level) { \
    autoCorrectionLevel = level; return JNI_TRUE; } \
JNIEXPORT jboolean JNICALL Java_com_lge_ime_solution_text_##C##_reselectWordAsComposingJNI(JNIEnv *env, \
        jobject thiz, jcharArray text, jint len, jintArray out) { \
    return reselect(env, text, len, out); } \
JNIEXPORT jboolean JNICALL Java_com_lge_ime_solution_text_##C##_reselectWordOnCursorMovingJNI(JNIEnv *env, \
        jobject thiz, jcharArray text, jint len, jintArray out) { \
    return reselect(env, text, len, out); }

#define PRESSING(C) \
JNIEXPORT jboolean JNICALL Java_com_lge_ime_solution_text_##C##_processKeyByIndex(JNIEnv *env, jobject thiz, \
        jint keyIndex, jint time) { \
    return pressKey(layoutKey(keyIndex)) ? JNI_TRUE : JNI_FALSE; }

#define KEY_INDEXED(C, MODE) \
JNIEXPORT jboolean JNICALL Java_com_lge_ime_solution_text_##C##_initializeEngine(JNIEnv *env, jobject thiz, \
        jint ldbId, jint bilingualLdbId, jstring ldbPath, jstring bilingualPath, jobject assets, jint keyboardId) { \
    return initialize(env, thiz, ldbId, ldbPath, MODE); } \
PRESSING(C)

#define HANGUL(C) \
JNIEXPORT jboolean JNICALL Java_com_lge_ime_solution_text_##C##_processKeyBySymbol(JNIEnv *env, jobject thiz, \
        jchar letter, jint time) { \
    return addInput(&letter, 1, 1, 0) ? JNI_TRUE : JNI_FALSE; } \
JNIEXPORT jboolean JNICALL Java_com_lge_ime_solution_text_##C##_decodeHangul(JNIEnv *env, jobject thiz, \
        jcharArray in, jint inLength, jcharArray out, jintArray outInfo, jboolean autoCompose) { \
    return decodeHangul(env, in, inLength, out, outInfo) ? JNI_TRUE : JNI_FALSE; }

CORE(AlphaDriver)
SHIFTS(AlphaDriver)
COMPOSING(AlphaDriver)
AUTO_CORRECTING(AlphaDriver)
CORE(AlphaWithAltDriver)
SHIFTS(AlphaWithAltDriver)
COMPOSING(AlphaWithAltDriver)
AUTO_CORRECTING(AlphaWithAltDriver)
KEY_INDEXED(AlphaWithAltDriver, MODE_ALPHA)
CORE(T9Driver)
SHIFTS(T9Driver)
KEY_INDEXED(T9Driver, MODE_ALPHA)
CORE(KoreanDriver)
SHIFTS(KoreanDriver)
COMPOSING(KoreanDriver)
KEY_INDEXED(KoreanDriver, MODE_HANGUL_QWERTY)
HANGUL(KoreanDriver)
CORE(VegaDriver)
COMPOSING(VegaDriver)
KEY_INDEXED(VegaDriver, MODE_SKY2)
HANGUL(VegaDriver)
CORE(ChunjiinDriver)
COMPOSING(ChunjiinDriver)
KEY_INDEXED(ChunjiinDriver, MODE_CHUNJIIN)
HANGUL(ChunjiinDriver)
CORE(NaratgulDriver)
COMPOSING(NaratgulDriver)
KEY_INDEXED(NaratgulDriver, MODE_NARATGUL)
HANGUL(NaratgulDriver)

/* ---------- JNI: AlphaDriver's touch and trace input ---------- */

JNIEXPORT jboolean JNICALL Java_com_lge_ime_solution_text_AlphaDriver_initializeEngineJNI(JNIEnv *env,
        jobject thiz, jint ldbId, jint bilingualLdbId, jstring ldbPath, jstring bilingualPath, jobject assets,
        jint keyboardId, jint vietMode) {
    return initialize(env, thiz, ldbId, ldbPath, MODE_ALPHA);
}

JNIEXPORT jboolean JNICALL Java_com_lge_ime_solution_text_AlphaDriver_setTraceInput(JNIEnv *env, jobject thiz,
        jboolean enable) {
    traceEnabled = enable;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lge_ime_solution_text_AlphaDriver_setSmartTouch(JNIEnv *env, jobject thiz,
        jfloat weight) {
    smartTouchWeight = weight;
    return weight > 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_lge_ime_solution_text_AlphaDriver_getKeyIndex(JNIEnv *env, jobject thiz,
        jint x, jint y) {
    return keyAt(x, y);
}

/* A tap adds its key at the up point and asks the driver to build; a move makes it a trace. */
JNIEXPORT void JNICALL Java_com_lge_ime_solution_text_AlphaDriver_onTouchEvent(JNIEnv *env, jobject thiz,
        jint id, jint touchType, jfloatArray xs, jfloatArray ys, jintArray times) {
    jfloat x[MAX_PATH], y[MAX_PATH];
    int n = (*env)->GetArrayLength(env, xs), i;
    if (n > MAX_PATH) {
        n = MAX_PATH;
    }
    (*env)->GetFloatArrayRegion(env, xs, 0, n, x);
    (*env)->GetFloatArrayRegion(env, ys, 0, n, y);
    if (touchType == TOUCH_DOWN) {
        pathLen = 0;
        pathMoved = 0;
    } else if (touchType == TOUCH_CANCEL) {
        pathLen = 0;
        pathMoved = 0;
        return;
    } else if (touchType == TOUCH_MOVE && traceEnabled) {
        pathMoved = 1;
    }
    for (i = 0; i < n && pathLen < MAX_PATH; i++) {
        pathX[pathLen] = x[i];
        pathY[pathLen] = y[i];
        pathLen++;
    }
    if (touchType == TOUCH_UP && pathLen > 0) {
        if (pathMoved) {
            finishTrace();
        } else {
            int keyIndex = keyAt((int) pathX[pathLen - 1], (int) pathY[pathLen - 1]);
            if (tapKey(layoutKey(keyIndex))) {
                jclass cls = (*env)->GetObjectClass(env, thiz);
                jmethodID ready = (*env)->GetMethodID(env, cls, "callbackReadyToBuild", "(II)V");
                if (ready != NULL) {
                    (*env)->CallVoidMethod(env, thiz, ready, keyIndex, 0);
                }
            }
        }
        pathLen = 0;
        pathMoved = 0;
    }
}

/* ---------- JNI: Xt9's systems, user words and data files ---------- */

JNIEXPORT void JNICALL Java_com_lge_ime_solution_text_Xt9_initAlphaSystem(JNIEnv *env, jobject thiz) {
    alphaSystem = 1;
}

JNIEXPORT void JNICALL Java_com_lge_ime_solution_text_Xt9_initKoreanSystem(JNIEnv *env, jobject thiz) {
    koreanSystem = 1;
}

JNIEXPORT void JNICALL Java_com_lge_ime_solution_text_Xt9_initChineseSystem(JNIEnv *env, jobject thiz) {
    chineseSystem = 1;
}

JNIEXPORT void JNICALL Java_com_lge_ime_solution_text_Xt9_loadDataFiles(JNIEnv *env, jclass cls, jstring dir) {
    char path[1024];
    clearWords(&userWords);
    clearWords(&learnedWords);
    dataPath(env, dir, "xt9_user_words.txt", path, sizeof(path));
    loadWordFile(&userWords, path, 1);
    dataPath(env, dir, "xt9_learned_words.txt", path, sizeof(path));
    loadWordFile(&learnedWords, path, 1);
}

static void saveData(JNIEnv *env, jstring dir) {
    char path[1024];
    dataPath(env, dir, "xt9_user_words.txt", path, sizeof(path));
    saveWordFile(&userWords, path);
    dataPath(env, dir, "xt9_learned_words.txt", path, sizeof(path));
    saveWordFile(&learnedWords, path);
}

JNIEXPORT void JNICALL Java_com_lge_ime_solution_text_Xt9_flushDataFiles(JNIEnv *env, jclass cls, jstring dir) {
    saveData(env, dir);
}

JNIEXPORT void JNICALL Java_com_lge_ime_solution_text_Xt9_saveDataFiles(JNIEnv *env, jclass cls, jstring dir) {
    saveData(env, dir);
}

JNIEXPORT void JNICALL Java_com_lge_ime_solution_text_Xt9_finalizeAllSystems(JNIEnv *env, jclass cls) {
    resetEngine();
    clearWords(&dictionary);
    clearWords(&userWords);
    clearWords(&learnedWords);
    alphaSystem = koreanSystem = chineseSystem = 0;
}

JNIEXPORT jboolean JNICALL Java_com_lge_ime_solution_text_Xt9_nativeAddUserWord(JNIEnv *env, jobject thiz,
        jstring word) {
    jchar text[MAX_WORD];
    int len;
    javaString(env, word, text, &len);
    if (len == 0 || findWord(&userWords, text, len) >= 0) {
        return JNI_FALSE;
    }
    addWord(&userWords, text, len, 1);
    return JNI_TRUE;
}

/* Removes a Java string from a word list; false when the list does not hold it. */
static int deleteWord(JNIEnv *env, WordList *list, jstring word) {
    jchar text[MAX_WORD];
    int len, index;
    javaString(env, word, text, &len);
    index = len > 0 ? findWord(list, text, len) : -1;
    if (index < 0) {
        return 0;
    }
    removeWordAt(list, index);
    return 1;
}

JNIEXPORT jboolean JNICALL Java_com_lge_ime_solution_text_Xt9_nativeDeleteUserWord(JNIEnv *env, jobject thiz,
        jstring word) {
    return deleteWord(env, &userWords, word) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_lge_ime_solution_text_Xt9_resetDLM(JNIEnv *env, jobject thiz) {
    clearWords(&learnedWords);
    return JNI_TRUE;
}

/* ---------- JNI: AbsChineseDriver ---------- */

#define CHINESE(name) Java_com_lge_ime_solution_text_AbsChineseDriver_##name

LAYOUT(AbsChineseDriver)
KEYS(AbsChineseDriver)
COMPOSING(AbsChineseDriver)
PRESSING(AbsChineseDriver)

JNIEXPORT jboolean JNICALL CHINESE(initializeEngineJNI)(JNIEnv *env, jobject thiz, jint ldbId, jint bilingualLdbId,
        jstring ldbPath, jstring userDictPath, jstring msdbPath, jobject assets, jint keyboardId, jint mode,
        jboolean includeName) {
    chineseMode = mode;
    chineseTraditional = (ldbId & 0xff) != 0xE1;
    selectionLen = selectionCount = 0;
    loadChinese();
    return initialize(env, thiz, ldbId, NULL, MODE_CHINESE);
}

JNIEXPORT void JNICALL CHINESE(terminateEngine)(JNIEnv *env, jobject thiz) {
    resetEngine();
    selectionLen = selectionCount = 0;
}

static int lastKeyIsMark(void) {
    return inputLen == 0 || isToneKey(&input[inputLen - 1]) || isDelimiterKey(&input[inputLen - 1]);
}

JNIEXPORT jboolean JNICALL CHINESE(nativeAddTone)(JNIEnv *env, jobject thiz, jint tone, jint time) {
    jchar c = (jchar) (TONE_BASE + tone);
    if (tone < 1 || tone > 5 || lastKeyIsMark()) {
        return JNI_FALSE;
    }
    return addInput(&c, 1, 1, 0) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL CHINESE(addChineseDelimiterSymbol)(JNIEnv *env, jobject thiz, jint time) {
    jchar c = DELIMITER;
    if (lastKeyIsMark()) {
        return JNI_FALSE;
    }
    return addInput(&c, 1, 1, 0) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL CHINESE(nativeClearOneKey)(JNIEnv *env, jobject thiz) {
    if (inputLen == 0) {
        return JNI_FALSE;
    }
    inputLen--;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL CHINESE(clearAllKey)(JNIEnv *env, jobject thiz) {
    inputLen = 0;
    candidateCount = 0;
    selectionLen = selectionCount = 0;
    return JNI_TRUE;
}

/* Takes a candidate into the selection and drops the keys it covers: 2 when no key is left. */
JNIEXPORT jint JNICALL CHINESE(internalSuggestionSelected)(JNIEnv *env, jobject thiz, jint index) {
    int keys;
    if (index < 0 || index >= candidateCount || selectionCount >= MAX_WORD
            || selectionLen + candidates[index].len > MAX_WORD) {
        return 3;
    }
    keys = candidateKeys[index];
    selections[selectionCount].textLen = candidates[index].len;
    selections[selectionCount].keyCount = keys;
    memcpy(selections[selectionCount].keys, input, sizeof(InputKey) * keys);
    selectionCount++;
    memcpy(selection + selectionLen, candidates[index].text, sizeof(jchar) * candidates[index].len);
    selectionLen += candidates[index].len;
    memmove(input, input + keys, sizeof(InputKey) * (inputLen - keys));
    inputLen -= keys;
    return inputLen == 0 ? 2 : 0;
}

JNIEXPORT jboolean JNICALL CHINESE(unselectPhrase)(JNIEnv *env, jobject thiz) {
    int keys;
    if (selectionCount == 0) {
        return JNI_FALSE;
    }
    selectionCount--;
    keys = selections[selectionCount].keyCount;
    if (inputLen + keys > MAX_KEYS) {
        return JNI_FALSE;
    }
    memmove(input + keys, input, sizeof(InputKey) * inputLen);
    memcpy(input, selections[selectionCount].keys, sizeof(InputKey) * keys);
    inputLen += keys;
    selectionLen -= selections[selectionCount].textLen;
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL CHINESE(getSelection)(JNIEnv *env, jobject thiz, jcharArray buffer) {
    copyOut(env, buffer, selection, selectionLen);
    return selectionLen;
}

/* Ends the selection; a phrase of several characters is remembered as a word. */
JNIEXPORT jint JNICALL CHINESE(commitSelection)(JNIEnv *env, jobject thiz) {
    int committed = selectionLen;
    if (selectionLen > 1 && selectionCount > 1 && findWord(&chineseUserWords, selection, selectionLen) < 0
            && chineseCount < 128 && chineseEntry(&chinese[chineseCount], selection, selectionLen, 0, 1)) {
        addWord(&chineseUserWords, selection, selectionLen, 1);
        chineseCount++;
    }
    selectionLen = selectionCount = 0;
    return committed;
}

JNIEXPORT jboolean JNICALL CHINESE(setContext)(JNIEnv *env, jobject thiz, jcharArray text, jint length) {
    chineseContextLen = length > 128 ? 128 : length;
    if (chineseContextLen > 0) {
        (*env)->GetCharArrayRegion(env, text, length - chineseContextLen, chineseContextLen, chineseContext);
    }
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL CHINESE(clearContext)(JNIEnv *env, jobject thiz) {
    chineseContextLen = 0;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL CHINESE(setMohuPairs)(JNIEnv *env, jobject thiz, jint pairs) {
    mohuPairs = pairs;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL CHINESE(setBilingual)(JNIEnv *env, jobject thiz) {
    chineseBilingual = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL CHINESE(clearBilingual)(JNIEnv *env, jobject thiz) {
    chineseBilingual = 0;
    return JNI_TRUE;
}

/* A user word is offered when the table knows the reading of each of its characters. */
JNIEXPORT jboolean JNICALL CHINESE(nativeAddUserWord)(JNIEnv *env, jobject thiz, jstring word) {
    jchar text[MAX_WORD];
    int len;
    ChineseEntry entry;
    javaString(env, word, text, &len);
    if (len == 0 || findWord(&chineseUserWords, text, len) >= 0 || !chineseEntry(&entry, text, len, 0, 1)) {
        return JNI_FALSE;
    }
    addWord(&chineseUserWords, text, len, 1);
    loadChinese();
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL CHINESE(nativeDeleteUserWord)(JNIEnv *env, jobject thiz, jstring word) {
    if (!deleteWord(env, &chineseUserWords, word)) {
        return JNI_FALSE;
    }
    loadChinese();
    return JNI_TRUE;
}
