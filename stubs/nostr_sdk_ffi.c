/*
 * Stand-in for the native library nostr_sdk_ffi, which the Kotlin bindings in src/main call
 * through JNA. The real library can't be had here; this file holds only the members that the
 * bindings call, written from what they expect of them. JSON is handled by jansson, HTTP by
 * libcurl.
 *
 * Setting: NIP-05 lookups use https unless the environment variable NIP05_SCHEME names another
 * scheme (the tests set it to http to reach a server on this machine).
 *
 * Conventions it shares with the bindings: a RustBuffer is {capacity, len, data}; strings are
 * UTF-8; inside a buffer an integer is big-endian, a string is prefixed with its i32 length and
 * an optional value with a 0/1 tag byte. An error is reported by setting the call status to 1
 * with the error serialized as an enum: the i32 variant index 1, then the message as a string.
 * Objects are reference counted: every call is handed a reference of its own, which it releases.
 */
#define _GNU_SOURCE
#include <ctype.h>
#include <curl/curl.h>
#include <jansson.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    uint64_t capacity;
    uint64_t len;
    uint8_t *data;
} RustBuffer;

typedef struct {
    int8_t code;
    RustBuffer error_buf;
} RustCallStatus;

#define CALL_ERROR 1

/* Contract and checksums: the same values the bindings hold. */

uint32_t ffi_nostr_sdk_ffi_uniffi_contract_version(void) { return 29; }
uint16_t uniffi_nostr_sdk_ffi_checksum_method_metadata_as_pretty_json(void) { return 46127; }
uint16_t uniffi_nostr_sdk_ffi_checksum_method_metadata_get_name(void) { return 21590; }
uint16_t uniffi_nostr_sdk_ffi_checksum_method_metadata_get_picture(void) { return 3347; }
uint16_t uniffi_nostr_sdk_ffi_checksum_constructor_metadata_from_json(void) { return 60218; }
uint16_t uniffi_nostr_sdk_ffi_checksum_constructor_nip19event_from_bech32(void) { return 17744; }
uint16_t uniffi_nostr_sdk_ffi_checksum_func_get_nip05_profile(void) { return 38531; }
uint16_t uniffi_nostr_sdk_ffi_checksum_method_websocketadapter_send(void) { return 29463; }
uint16_t uniffi_nostr_sdk_ffi_checksum_method_websocketadapter_recv(void) { return 52718; }
uint16_t uniffi_nostr_sdk_ffi_checksum_method_websocketadapter_close_connection(void) { return 11085; }

/* Buffers */

static RustBuffer buffer_new(uint64_t len) {
    RustBuffer buf = { len, len, calloc(len ? len : 1, 1) };
    return buf;
}

RustBuffer ffi_nostr_sdk_ffi_rustbuffer_alloc(uint64_t size, RustCallStatus *status) {
    (void)status;
    return buffer_new(size);
}

void ffi_nostr_sdk_ffi_rustbuffer_free(RustBuffer buf, RustCallStatus *status) {
    (void)status;
    free(buf.data);
}

static uint8_t *put_u32(uint8_t *p, uint32_t v) {
    p[0] = v >> 24;
    p[1] = v >> 16;
    p[2] = v >> 8;
    p[3] = v;
    return p + 4;
}

static uint8_t *put_string(uint8_t *p, const char *s, size_t n) {
    p = put_u32(p, (uint32_t)n);
    memcpy(p, s, n);
    return p + n;
}

static RustBuffer string_buffer(const char *s, size_t n) {
    RustBuffer buf = buffer_new(n);
    memcpy(buf.data, s, n);
    return buf;
}

static RustBuffer optional_string_buffer(const char *s, size_t n) {
    RustBuffer buf = buffer_new(s ? 1 + 4 + n : 1);
    buf.data[0] = s != NULL;
    if (s) {
        put_string(buf.data + 1, s, n);
    }
    return buf;
}

static void set_error(RustCallStatus *status, const char *message) {
    size_t n = strlen(message);
    RustBuffer buf = buffer_new(4 + 4 + n);
    put_string(put_u32(buf.data, 1), message, n);
    status->code = CALL_ERROR;
    status->error_buf = buf;
}

/* Reference-counted objects: the count starts at 1 for the reference handed to the caller. */

typedef struct {
    int64_t refs;
    void (*destroy)(void *self);
} Object;

static void *object_new(size_t size, void (*destroy)(void *self)) {
    Object *object = calloc(1, size);
    object->refs = 1;
    object->destroy = destroy;
    return object;
}

static void *object_clone(void *ptr) {
    __atomic_add_fetch(&((Object *)ptr)->refs, 1, __ATOMIC_SEQ_CST);
    return ptr;
}

static void object_release(void *ptr) {
    Object *object = ptr;
    if (__atomic_sub_fetch(&object->refs, 1, __ATOMIC_SEQ_CST) == 0) {
        object->destroy(object);
    }
}

/* The clone and free the bindings call for each object type. */
#define CLONE_AND_FREE(type) \
    void *uniffi_nostr_sdk_ffi_fn_clone_##type(void *ptr, RustCallStatus *status) { \
        (void)status; \
        return object_clone(ptr); \
    } \
    void uniffi_nostr_sdk_ffi_fn_free_##type(void *ptr, RustCallStatus *status) { \
        (void)status; \
        object_release(ptr); \
    }

CLONE_AND_FREE(metadata)
CLONE_AND_FREE(nip19event)
CLONE_AND_FREE(nip05profile)

/* Metadata: a parsed JSON object. */

typedef struct {
    Object base;
    json_t *json;
} Metadata;

static void metadata_destroy(void *self) {
    json_decref(((Metadata *)self)->json);
    free(self);
}

void *uniffi_nostr_sdk_ffi_fn_constructor_metadata_from_json(RustBuffer json, RustCallStatus *status) {
    json_error_t error;
    json_t *root = json_loadb((const char *)json.data, json.len, 0, &error);
    free(json.data);
    if (!root) {
        char message[256];
        snprintf(message, sizeof message, "invalid JSON: %s (line %d, column %d)", error.text, error.line, error.column);
        set_error(status, message);
        return NULL;
    }
    if (!json_is_object(root)) {
        json_decref(root);
        set_error(status, "invalid metadata: expected a JSON object");
        return NULL;
    }
    Metadata *metadata = object_new(sizeof *metadata, metadata_destroy);
    metadata->json = root;
    return metadata;
}

RustBuffer uniffi_nostr_sdk_ffi_fn_method_metadata_as_pretty_json(void *ptr, RustCallStatus *status) {
    (void)status;
    char *text = json_dumps(((Metadata *)ptr)->json, JSON_INDENT(2) | JSON_PRESERVE_ORDER);
    RustBuffer buf = string_buffer(text, strlen(text));
    free(text);
    object_release(ptr);
    return buf;
}

/* The field's value when it is a string, else none. */
static RustBuffer metadata_string_field(void *ptr, const char *key) {
    json_t *value = json_object_get(((Metadata *)ptr)->json, key);
    RustBuffer buf = json_is_string(value)
        ? optional_string_buffer(json_string_value(value), json_string_length(value))
        : optional_string_buffer(NULL, 0);
    object_release(ptr);
    return buf;
}

RustBuffer uniffi_nostr_sdk_ffi_fn_method_metadata_get_name(void *ptr, RustCallStatus *status) {
    (void)status;
    return metadata_string_field(ptr, "name");
}

RustBuffer uniffi_nostr_sdk_ffi_fn_method_metadata_get_picture(void *ptr, RustCallStatus *status) {
    (void)status;
    return metadata_string_field(ptr, "picture");
}

int8_t uniffi_nostr_sdk_ffi_fn_method_metadata_uniffi_trait_eq_eq(void *ptr, void *other, RustCallStatus *status) {
    (void)status;
    int8_t equal = json_equal(((Metadata *)ptr)->json, ((Metadata *)other)->json);
    object_release(ptr);
    object_release(other);
    return equal;
}

/* Nip19Event: an nevent (NIP-19), decoded from bech32 (BIP-173). */

typedef struct {
    Object base;
    uint8_t event_id[32];
    int has_author;
    uint8_t author[32];
    int has_kind;
    uint32_t kind;
    size_t relay_count;
    char **relays;
} Nip19Event;

static void nip19event_destroy(void *self) {
    Nip19Event *event = self;
    for (size_t i = 0; i < event->relay_count; i++) {
        free(event->relays[i]);
    }
    free(event->relays);
    free(event);
}

static uint32_t bech32_polymod_step(uint32_t chk) {
    static const uint32_t generator[5] = { 0x3b6a57b2, 0x26508e6d, 0x1ea119fa, 0x3d4233dd, 0x2a1462b3 };
    uint32_t top = chk >> 25;
    chk = (chk & 0x1ffffff) << 5;
    for (int i = 0; i < 5; i++) {
        if ((top >> i) & 1) {
            chk ^= generator[i];
        }
    }
    return chk;
}

/* Decodes s, whose prefix must be hrp, into out (n bytes at most); returns an error or NULL. */
static const char *bech32_decode(const char *s, size_t n, const char *hrp, uint8_t *out, size_t *out_len) {
    static const char charset[] = "qpzry9x8gf2tvdw0s3jn54khce6mua7l";
    int lower = 0, upper = 0;
    size_t sep = 0;
    for (size_t i = 0; i < n; i++) {
        if (s[i] < 33 || s[i] > 126) {
            return "invalid bech32: character out of range";
        }
        lower |= islower((unsigned char)s[i]) != 0;
        upper |= isupper((unsigned char)s[i]) != 0;
        if (s[i] == '1') {
            sep = i;
        }
    }
    if (lower && upper) {
        return "invalid bech32: mixed case";
    }
    if (sep == 0 || sep + 7 > n) {
        return "invalid bech32: no separator or data too short";
    }
    if (sep != strlen(hrp) || strncasecmp(s, hrp, sep) != 0) {
        return "invalid nevent: wrong prefix";
    }
    uint32_t chk = 1;
    for (size_t i = 0; i < sep; i++) {
        chk = bech32_polymod_step(chk) ^ (tolower((unsigned char)s[i]) >> 5);
    }
    chk = bech32_polymod_step(chk);
    for (size_t i = 0; i < sep; i++) {
        chk = bech32_polymod_step(chk) ^ (tolower((unsigned char)s[i]) & 31);
    }
    uint32_t acc = 0;
    int bits = 0;
    *out_len = 0;
    for (size_t i = sep + 1; i < n; i++) {
        const char *found = strchr(charset, tolower((unsigned char)s[i]));
        if (!found) {
            return "invalid bech32: character outside the charset";
        }
        uint32_t value = (uint32_t)(found - charset);
        chk = bech32_polymod_step(chk) ^ value;
        if (i < n - 6) {
            acc = (acc << 5) | value;
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                out[(*out_len)++] = (acc >> bits) & 0xff;
            }
        }
    }
    if (chk != 1) {
        return "invalid bech32: bad checksum";
    }
    if (bits >= 5 || (acc & ((1u << bits) - 1)) != 0) {
        return "invalid bech32: bad padding";
    }
    return NULL;
}

/* Reads the TLV records of an nevent into event; returns an error or NULL. */
static const char *nip19event_read_tlv(Nip19Event *event, const uint8_t *data, size_t len) {
    int has_event_id = 0;
    for (size_t i = 0; i < len;) {
        if (i + 2 > len || i + 2 + data[i + 1] > len) {
            return "invalid nevent: truncated TLV record";
        }
        uint8_t type = data[i], size = data[i + 1];
        const uint8_t *value = data + i + 2;
        i += 2 + size;
        if (type == 0) {
            if (size != 32) {
                return "invalid nevent: event id must be 32 bytes";
            }
            memcpy(event->event_id, value, 32);
            has_event_id = 1;
        } else if (type == 1) {
            for (size_t k = 0; k < size; k++) {
                if (value[k] == 0 || value[k] > 127) {
                    return "invalid nevent: relay URL is not ASCII";
                }
            }
            event->relays = realloc(event->relays, (event->relay_count + 1) * sizeof *event->relays);
            event->relays[event->relay_count++] = strndup((const char *)value, size);
        } else if (type == 2) {
            if (size != 32) {
                return "invalid nevent: author must be 32 bytes";
            }
            memcpy(event->author, value, 32);
            event->has_author = 1;
        } else if (type == 3) {
            if (size != 4) {
                return "invalid nevent: kind must be 4 bytes";
            }
            event->kind = (uint32_t)value[0] << 24 | (uint32_t)value[1] << 16 | (uint32_t)value[2] << 8 | value[3];
            event->has_kind = 1;
        }
    }
    return has_event_id ? NULL : "invalid nevent: no event id";
}

void *uniffi_nostr_sdk_ffi_fn_constructor_nip19event_from_bech32(RustBuffer bech32, RustCallStatus *status) {
    uint8_t *data = malloc(bech32.len + 1);
    size_t len;
    const char *error = bech32_decode((const char *)bech32.data, bech32.len, "nevent", data, &len);
    Nip19Event *event = object_new(sizeof *event, nip19event_destroy);
    if (!error) {
        error = nip19event_read_tlv(event, data, len);
    }
    free(data);
    free(bech32.data);
    if (error) {
        set_error(status, error);
        object_release(event);
        return NULL;
    }
    return event;
}

int8_t uniffi_nostr_sdk_ffi_fn_method_nip19event_uniffi_trait_eq_eq(void *ptr, void *other, RustCallStatus *status) {
    (void)status;
    Nip19Event *a = ptr, *b = other;
    int equal = memcmp(a->event_id, b->event_id, 32) == 0
        && a->has_author == b->has_author && (!a->has_author || memcmp(a->author, b->author, 32) == 0)
        && a->has_kind == b->has_kind && (!a->has_kind || a->kind == b->kind)
        && a->relay_count == b->relay_count;
    for (size_t i = 0; equal && i < a->relay_count; i++) {
        equal = strcmp(a->relays[i], b->relays[i]) == 0;
    }
    object_release(ptr);
    object_release(other);
    return (int8_t)equal;
}

/* 64-bit FNV-1a */
static uint64_t hash_bytes(uint64_t hash, const void *bytes, size_t n) {
    for (size_t i = 0; i < n; i++) {
        hash = (hash ^ ((const uint8_t *)bytes)[i]) * 0x100000001b3ULL;
    }
    return hash;
}

/* Hashes the fields that eq compares, so equal events hash equal. */
uint64_t uniffi_nostr_sdk_ffi_fn_method_nip19event_uniffi_trait_hash(void *ptr, RustCallStatus *status) {
    (void)status;
    Nip19Event *event = ptr;
    uint64_t hash = hash_bytes(0xcbf29ce484222325ULL, event->event_id, 32);
    hash = hash_bytes(hash, &event->has_author, sizeof event->has_author);
    if (event->has_author) {
        hash = hash_bytes(hash, event->author, 32);
    }
    hash = hash_bytes(hash, &event->has_kind, sizeof event->has_kind);
    if (event->has_kind) {
        hash = hash_bytes(hash, &event->kind, sizeof event->kind);
    }
    for (size_t i = 0; i < event->relay_count; i++) {
        hash = hash_bytes(hash, event->relays[i], strlen(event->relays[i]) + 1);
    }
    object_release(ptr);
    return hash;
}

/* Nip05Profile: a public key and its relays, looked up over HTTP (NIP-05). */

typedef struct {
    Object base;
    char public_key[65];
    size_t relay_count;
    char **relays;
} Nip05Profile;

static void nip05profile_destroy(void *self) {
    Nip05Profile *profile = self;
    for (size_t i = 0; i < profile->relay_count; i++) {
        free(profile->relays[i]);
    }
    free(profile->relays);
    free(profile);
}

typedef struct {
    char *data;
    size_t len;
} Body;

static size_t append_body(char *bytes, size_t size, size_t count, void *userdata) {
    Body *body = userdata;
    body->data = realloc(body->data, body->len + size * count);
    memcpy(body->data + body->len, bytes, size * count);
    body->len += size * count;
    return size * count;
}

/* Fetches <scheme>://<domain>/.well-known/nostr.json?name=<name>; returns the profile, or NULL
 * with *error set. */
static Nip05Profile *nip05_lookup(const char *nip05, char **error) {
    const char *at = strchr(nip05, '@');
    if (!at || at == nip05 || !at[1] || strchr(at + 1, '@')) {
        asprintf(error, "invalid NIP-05 identifier: %s (expected name@domain)", nip05);
        return NULL;
    }
    const char *scheme = getenv("NIP05_SCHEME") ? getenv("NIP05_SCHEME") : "https";
    char *url;
    asprintf(&url, "%s://%s/.well-known/nostr.json?name=%.*s", scheme, at + 1, (int)(at - nip05), nip05);
    Body body = { NULL, 0 };
    CURL *curl = curl_easy_init();
    curl_easy_setopt(curl, CURLOPT_URL, url);
    curl_easy_setopt(curl, CURLOPT_WRITEFUNCTION, append_body);
    curl_easy_setopt(curl, CURLOPT_WRITEDATA, &body);
    CURLcode result = curl_easy_perform(curl);
    long http_status = 0;
    curl_easy_getinfo(curl, CURLINFO_RESPONSE_CODE, &http_status);
    curl_easy_cleanup(curl);
    free(url);
    json_error_t json_error;
    json_t *root = NULL;
    if (result != CURLE_OK) {
        asprintf(error, "NIP-05 request failed: %s", curl_easy_strerror(result));
    } else if (http_status != 200) {
        asprintf(error, "NIP-05 request failed: HTTP status %ld", http_status);
    } else if (!(root = json_loadb(body.data, body.len, 0, &json_error))) {
        asprintf(error, "invalid nostr.json: %s", json_error.text);
    }
    free(body.data);
    if (!root) {
        return NULL;
    }
    char *name = strndup(nip05, at - nip05);
    const char *key = json_string_value(json_object_get(json_object_get(root, "names"), name));
    Nip05Profile *profile = NULL;
    if (!key) {
        asprintf(error, "NIP-05 name not found: %s", name);
    } else if (strlen(key) != 64 || strspn(key, "0123456789abcdefABCDEF") != 64) {
        asprintf(error, "invalid public key for %s: %s", name, key);
    } else {
        profile = object_new(sizeof *profile, nip05profile_destroy);
        memcpy(profile->public_key, key, 65);
        json_t *relays = json_object_get(json_object_get(root, "relays"), key);
        size_t i;
        json_t *relay;
        profile->relays = calloc(json_array_size(relays) + 1, sizeof *profile->relays);
        json_array_foreach(relays, i, relay) {
            if (json_is_string(relay)) {
                profile->relays[profile->relay_count++] = strdup(json_string_value(relay));
            }
        }
    }
    free(name);
    json_decref(root);
    return profile;
}

/* Futures that end in an object pointer. The lookup runs in the first poll, which then tells
 * the continuation that the future is ready. */

typedef struct {
    char *nip05;
    int done;
    void *result;
    char *error;
} PointerFuture;

#define POLL_READY 0

uint64_t uniffi_nostr_sdk_ffi_fn_func_get_nip05_profile(RustBuffer nip05) {
    PointerFuture *future = calloc(1, sizeof *future);
    future->nip05 = strndup((const char *)nip05.data, nip05.len);
    free(nip05.data);
    return (uint64_t)(uintptr_t)future;
}

void ffi_nostr_sdk_ffi_rust_future_poll_pointer(uint64_t handle, void (*callback)(uint64_t data, int8_t poll_result), uint64_t data) {
    PointerFuture *future = (PointerFuture *)(uintptr_t)handle;
    if (!future->done) {
        future->result = nip05_lookup(future->nip05, &future->error);
        future->done = 1;
    }
    callback(data, POLL_READY);
}

void *ffi_nostr_sdk_ffi_rust_future_complete_pointer(uint64_t handle, RustCallStatus *status) {
    PointerFuture *future = (PointerFuture *)(uintptr_t)handle;
    if (future->error) {
        set_error(status, future->error);
        return NULL;
    }
    void *result = future->result;
    future->result = NULL;
    return result;
}

void ffi_nostr_sdk_ffi_rust_future_free_pointer(uint64_t handle) {
    PointerFuture *future = (PointerFuture *)(uintptr_t)handle;
    if (future->result) {
        object_release(future->result);
    }
    free(future->nip05);
    free(future->error);
    free(future);
}

/* The table of calls into a WebSocketAdapter written in the bindings' language, kept as handed
 * over when the bindings load. */

static const void *websocketadapter_vtable;

void uniffi_nostr_sdk_ffi_fn_init_callback_vtable_websocketadapter(const void *vtable) {
    websocketadapter_vtable = vtable;
}
